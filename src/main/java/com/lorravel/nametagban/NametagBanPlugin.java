/*
 * Wires the plugin together on enable: it writes the default config if absent and creates one
 * BanManager. That same instance goes to both listeners and the /nametagban executor, so all of
 * them read and change one ban map. On disable the bans are written to disk once more.
 */
package com.lorravel.nametagban;

import com.lorravel.nametagban.commands.NametagBanCommand;
import com.lorravel.nametagban.listeners.LoginBanListener;
import com.lorravel.nametagban.listeners.NametagKillListener;

import org.bukkit.plugin.java.JavaPlugin;

public class NametagBanPlugin extends JavaPlugin {

    private BanManager banManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        this.banManager = new BanManager(this);

        getServer().getPluginManager().registerEvents(new NametagKillListener(this, banManager), this);
        getServer().getPluginManager().registerEvents(new LoginBanListener(this, banManager), this);

        NametagBanCommand commandExecutor = new NametagBanCommand(banManager);
        getCommand("nametagban").setExecutor(commandExecutor);

        getLogger().info("NametagBan habilitado.");
    }

    @Override
    public void onDisable() {
        if (banManager != null) {
            banManager.save();
        }
        getLogger().info("NametagBan desabilitado.");
    }

    public BanManager getBanManager() {
        return banManager;
    }
}
