/*
 * Refuses logins from players with an active ban during the pre-login phase, before they join, and
 * puts the remaining time into the configurable login-ban-message.
 */
package com.lorravel.nametagban.listeners;

import com.lorravel.nametagban.BanManager;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class LoginBanListener implements Listener {

    private final JavaPlugin plugin;
    private final BanManager banManager;

    public LoginBanListener(JavaPlugin plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
    }

    @EventHandler
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        // This event fires off the main server thread, so it relies on BanManager's synchronized
        // lookups; an expired ban is cleared by this lookup and the player is let in.
        if (!banManager.isBanned(event.getUniqueId())) return;

        long remaining = banManager.getRemainingMillis(event.getUniqueId());
        String formattedTime = BanManager.formatDuration(remaining);

        // {time} is replaced before & colour codes are translated.
        String message = ChatColor.translateAlternateColorCodes('&',
                plugin.getConfig().getString("login-ban-message", "&cVocê está banido temporariamente.")
                        .replace("{time}", formattedTime));

        event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_BANNED, message);
    }
}
