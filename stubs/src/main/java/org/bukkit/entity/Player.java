// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player has many more members and supertypes.
 */
public interface Player extends LivingEntity, OfflinePlayer, CommandSender {
    String getName();

    boolean hasPermission(String name);

    void kickPlayer(String message);
}
