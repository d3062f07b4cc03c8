/*
 * Handles /nametagban with two subcommands: unban removes a player's entry from BanManager, and
 * check reports whether a ban is active and how long remains. The player argument is resolved to
 * an OfflinePlayer by name and only its UUID is used.
 */
package com.lorravel.nametagban.commands;

import com.lorravel.nametagban.BanManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class NametagBanCommand implements CommandExecutor {

    private final BanManager banManager;

    public NametagBanCommand(BanManager banManager) {
        this.banManager = banManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(ChatColor.YELLOW + "Uso: /nametagban <unban|check> <jogador>");
            return true;
        }

        // Lowercasing makes the subcommand case-insensitive, so "UNBAN" and "Unban" both match.
        String sub = args[0].toLowerCase();

        if (sub.equals("unban")) {
            if (args.length < 2) {
                sender.sendMessage(ChatColor.YELLOW + "Uso: /nametagban unban <jogador>");
                return true;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
            // unban reports true for any stored entry, including one whose time has passed but
            // that no query has cleared yet.
            boolean was = banManager.unban(target.getUniqueId());
            if (was) {
                sender.sendMessage(ChatColor.GREEN + "Ban removido de " + args[1] + ".");
            } else {
                sender.sendMessage(ChatColor.RED + args[1] + " não está banido por este plugin.");
            }
            return true;
        }

        if (sub.equals("check")) {
            if (args.length < 2) {
                sender.sendMessage(ChatColor.YELLOW + "Uso: /nametagban check <jogador>");
                return true;
            }
            OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
            if (banManager.isBanned(target.getUniqueId())) {
                // isBanned and getRemainingMillis each read the clock; if the ban ends between the
                // two calls, the remaining time comes back as 0 and prints as "0s".
                long remaining = banManager.getRemainingMillis(target.getUniqueId());
                sender.sendMessage(ChatColor.YELLOW + args[1] + " está banido. Tempo restante: " +
                        BanManager.formatDuration(remaining));
            } else {
                sender.sendMessage(ChatColor.GREEN + args[1] + " não está banido por este plugin.");
            }
            return true;
        }

        // An unrecognized subcommand gets the same usage text; returning true in every branch
        // keeps Bukkit from also sending its own usage message.
        sender.sendMessage(ChatColor.YELLOW + "Uso: /nametagban <unban|check> <jogador>");
        return true;
    }
}
