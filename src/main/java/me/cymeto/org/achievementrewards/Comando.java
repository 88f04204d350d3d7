/*
 * Runs the achievementrewards command and its tab completion. onCommand picks a subcommand from
 * the first argument, ignoring case. givepoints, resetpoints, takepoints and points each check a
 * permission, then the argument count, then call the matching point method on the plugin and reply
 * with a config message template. leaderboardpoints goes straight to the plugin's leaderboard. A
 * reply is skipped whenever its template key is absent, so a config without that key makes the
 * step silent.
 */
package me.cymeto.org.achievementrewards;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class Comando implements CommandExecutor, TabCompleter {
    /**
     * Message templates are read through this handle, while point changes go through plugin;
     * getPlugin looks the plugin up by its class.
     */
    private final AchievementRewards config = AchievementRewards.getPlugin(AchievementRewards.class);

    private final AchievementRewards plugin;

    public Comando(AchievementRewards plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true for every recognised subcommand, even after a usage or permission error, so
     * Bukkit only shows the plugin.yml usage text for an unknown first argument.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // Any sender may run the subcommands: a player, the console or a command block.
        if (args.length == 0) {
            String mess = this.config.getConfig().getString("Mess.UsageAchievementRewards");
            if (mess != null) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("givepoints")) {
            if (!sender.hasPermission("achievementrewards.givepoints")) {
                String mess = config.getConfig().getString("Mess.NoPermsGivePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            // Both a name and an amount are required; arguments after the third are ignored.
            if (args.length < 3) {
                String mess = config.getConfig().getString("Mess.UsageGivePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            // The name is used exactly as typed, and the plugin maps it to name.txt, so different
            // capitalisation can reach a different file on a case-sensitive file system.
            String targetPlayer = args[1];
            // args[2] must parse as an int, else the usage is shown. A negative amount goes straight
            // to addPoints and lowers the stored total, with no clamp at zero.
            int points;
            try {
                points = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                String mess = config.getConfig().getString("Mess.UsageGivePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            // The reply is sent even when addPoints returns early for a name that
            // resolvePlayerFile rejects, and it echoes the requested amount.
            plugin.addPoints(targetPlayer, points);
            String point = String.valueOf(points);
            String mess = config.getConfig().getString("Mess.GivePoints");
            if (mess != null) {
                mess = mess.replace("{points}", point).replace("{player}", targetPlayer);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("resetpoints")) {
            if (!sender.hasPermission("achievementreward.resetpoints")) {
                String mess = config.getConfig().getString("Mess.NoPermsResetPoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            if (args.length < 2) {
                String mess = config.getConfig().getString("Mess.UsageResetPoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            String targetPlayer = args[1];
            // The file is deleted rather than zeroed, so the player also drops off the
            // leaderboard.
            plugin.resetPoints(targetPlayer);
            String mess = config.getConfig().getString("Mess.ResetPoints");
            if (mess != null) {
                mess = mess.replace("{player}", targetPlayer);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&',mess));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("takepoints")) {
            if (!sender.hasPermission("achievement.takepoints")) {
                String mess = config.getConfig().getString("Mess.NoPermsTakePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            if (args.length < 3) {
                String mess = config.getConfig().getString("Mess.UsageTakePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            String targetPlayer = args[1];
            int points;
            try {
                points = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                String mess = config.getConfig().getString("Mess.UsageTakePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            // takePoints clamps at zero, while the reply echoes the requested amount: with 5
            // stored, taking 8 leaves 0 but reports 8.
            plugin.takePoints(targetPlayer, points);
            String point = String.valueOf(points);
            String mess = config.getConfig().getString("Mess.TakePoints");
            if (mess != null)  {
                mess = mess.replace("{points}", point).replace("{player}", targetPlayer);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
            }
            return true;
        } else if (args[0].equalsIgnoreCase("points")) {
            if (!sender.hasPermission("achievementrewards.points")) {
                String mess = config.getConfig().getString("Mess.NoPermsPoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            // Only a name is needed, since this subcommand reads the total without changing it.
            if (args.length < 2) {
                String mess = config.getConfig().getString("Mess.UsagePoints");
                if (mess != null) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
                return true;
            }
            String playerName = args[1];
            int points = plugin.getPlayerPoints(playerName);
            // A total of 0 covers a real zero, a missing file, a rejected name and an unreadable
            // file alike, and all of these get the NoPoints reply.
            if (points == 0) {
                String mess = config.getConfig().getString("Mess.NoPoints");
                if (mess != null) {
                    mess = mess.replace("{player}", playerName);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
            } else {
                String point = String.valueOf(points);
                String mess = config.getConfig().getString("Mess.Points");
                if (mess != null) {
                    mess = mess.replace("{player}", playerName).replace("{points}", point);
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
                }
            }
            return true;
        } else if (args[0].equalsIgnoreCase("leaderboardpoints")) {
            // No permission check and no further arguments apply here; showLeaderboard sends the
            // header and every row to this sender.
            plugin.showLeaderboard(sender);
            return true;
        }

        // Reached only when the first argument matches none of the subcommands.
        return false;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, String[] args) {
        // An empty list rather than null is returned for other argument positions, so Bukkit
        // offers no default player names there.
        List<String> list = new ArrayList<>();
        if (args.length == 1) {
            // All five subcommands are offered whatever the sender has typed so far; the list is
            // not narrowed by prefix.
            list.add("givepoints");
            list.add("resetpoints");
            list.add("takepoints");
            list.add("points");
            list.add("leaderboardpoints");
        } else if (args.length == 2) {
            // leaderboardpoints takes no target, so it gets no name suggestions.
            if (args[0].equalsIgnoreCase("givepoints") || args[0].equalsIgnoreCase("resetpoints") || args[0].equalsIgnoreCase("takepoints") || args[0].equalsIgnoreCase("points")) {
                // Only online players are suggested, though the commands accept any name,
                // including players who have only a stored file.
                for (Player player : Bukkit.getOnlinePlayers()) {
                    list.add(player.getName());
                }
            }
        }
        return list;
    }
}
