// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Bukkit's Server declares many more methods than these.
 */
public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    OfflinePlayer getOfflinePlayer(String name);

    int broadcastMessage(String message);
}
