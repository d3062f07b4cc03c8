/*
 * Bans and kicks a player who kills a mob with a custom name. For each such death with a player
 * killer, it checks the bypass permission and the only-passive-animals setting. It then bans the
 * killer for ban-duration-minutes through BanManager, schedules the kick and can broadcast the
 * ban. The formatted duration, the mob's name and the killer's name fill the {time}, {animal} and
 * {player} placeholders.
 */
package com.lorravel.nametagban.listeners;

import com.lorravel.nametagban.BanManager;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NametagKillListener implements Listener {

    private final JavaPlugin plugin;
    private final BanManager banManager;

    public NametagKillListener(JavaPlugin plugin, BanManager banManager) {
        this.plugin = plugin;
        this.banManager = banManager;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();

        String customName = entity.getCustomName();
        // Names made only of spaces count as unnamed.
        if (customName == null || customName.trim().isEmpty()) return;

        Player killer = entity.getKiller();
        // Deaths with no player killer, such as fall damage, are ignored.
        if (killer == null) return;

        // Bypass
        if (killer.hasPermission("nametagban.bypass")) return;

        FileConfiguration config = plugin.getConfig();

        // Verifica se aplicamos ban apenas em animais passivos
        if (config.getBoolean("only-passive-animals", true) && !(entity instanceof Animals)) {
            return;
        }

        long durationMinutes = config.getLong("ban-duration-minutes", 60L);
        // With the default of 60 minutes this is 3,600,000 ms, which formatDuration prints as "1h
        // 0m 0s".
        long durationMillis = TimeUnit.MINUTES.toMillis(durationMinutes);

        // Aplica ban
        banManager.ban(killer.getUniqueId(), durationMillis);

        String formattedTime = BanManager.formatDuration(durationMillis);

        // Mensagem de kick
        String kickMsg = ChatColor.translateAlternateColorCodes('&',
                config.getString("kick-message", "&cVocê foi banido temporariamente.")
                        .replace("{animal}", customName)
                        .replace("{time}", formattedTime));

        // The kick runs as a scheduled task on the server thread, not inside the death event; the
        // ban is already saved, so the login listener refuses a rejoin.
        Bukkit.getScheduler().runTask(plugin, () -> killer.kickPlayer(kickMsg));

        // Broadcast
        if (config.getBoolean("broadcast-on-ban", true)) {
            String broadcast = ChatColor.translateAlternateColorCodes('&',
                    config.getString("broadcast-message", "&e{player} foi banido.")
                            .replace("{player}", killer.getName())
                            .replace("{animal}", customName)
                            .replace("{time}", formattedTime));
            Bukkit.broadcastMessage(broadcast);
        }

        plugin.getLogger().info(killer.getName() + " foi banido por " + formattedTime +
                " por matar o animal nomeado '" + customName + "'.");
    }
}
