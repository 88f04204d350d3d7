/*
 * Awards configured rewards and points when a player completes an advancement, and keeps each
 * player's point total as a plain-text integer in its own file under the plugin's Points folder.
 * onEnable loads the config, wires the listener and the command handler, and creates that folder.
 * The listener, the commands in Comando and the leaderboard all go through resolvePlayerFile and
 * getPlayerPoints, so every read and write maps a name to the same file. Totals change by reading
 * and then overwriting the file, with no caching, so each call sees what is on disk at that
 * moment.
 */
package me.cymeto.org.achievementrewards;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.advancement.Advancement;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class AchievementRewards extends JavaPlugin {
    private File pointsFolder;
    private ConfigManager configManager;
    @Override
    public void onEnable() {
        // The config is loaded first because the listener and every command read reward lists and
        // message templates from it.
        this.configManager = new ConfigManager(this);
        this.configManager.loadConfig();
        this.getConfig().options().parseComments();
        getServer().getPluginManager().registerEvents(new AdvancementListener(), this);
        // The executor and the tab completer are two separate Comando instances, both holding this
        // plugin.
        this.getCommand("achievementrewards").setExecutor(new Comando(this));
        this.getCommand("achievementrewards").setTabCompleter(new Comando(this));
        File dataFolder = this.getDataFolder();
        // Every point method resolves names against this folder, so it has to be set before any of
        // them runs.
        this.pointsFolder = new File(dataFolder, "Points");
        if (!this.pointsFolder.exists()) {
            this.pointsFolder.mkdirs();
        }
        getLogger().info("*** AchievementReward by ExampleDev ***");
    }

    @Override
    public void onDisable() {
        // Point totals are written to disk as soon as they change, so only the config is saved on
        // shutdown.
        this.configManager.saveConfig();
    }
    private class AdvancementListener implements Listener {

        @EventHandler
        public void onAchievement(PlayerAdvancementDoneEvent event) {
            Advancement advancement = event.getAdvancement();
            // Only the key part of the namespaced id is used, so minecraft:story/mine_stone is
            // looked up as rewards.story/mine_stone; an advancement with no such section gives
            // nothing.
            String achievementName = advancement.getKey().getKey();

            if (configManager.getConfig().contains("rewards." + achievementName)) {
                // Each listed command runs as the console with %player% replaced by the player's
                // name, while the broadcast below uses brace placeholders instead.
                List<String> rewards = configManager.getConfig().getStringList("rewards." + achievementName + ".Command");
                for (String reward : rewards) {
                    getServer().dispatchCommand(getServer().getConsoleSender(), reward.replace("%player%", event.getPlayer().getName()));
                }

                // A missing Points value reads as 0, which still writes the file, so the player
                // then appears on the leaderboard with their unchanged total.
                addPoints(event.getPlayer().getName(), configManager.getConfig().getInt("rewards." + achievementName + ".Points"));
                // Read after addPoints so {pointsAll} already includes this award: 10 stored plus
                // 5 awarded shows 15.
                String pointsAll = String.valueOf(getPlayerPoints(event.getPlayer().getName()));
                String points = String.valueOf(configManager.getConfig().getInt("rewards." + achievementName + ".Points"));
                String mess = configManager.getConfig().getString("Mess.MessToAll");
                if (mess != null) {
                    mess = mess.replace("{player}", event.getPlayer().getName()).replace("{pointsAll}", pointsAll).replace("{points}", points);
                    sendMessToAll(ChatColor.translateAlternateColorCodes('&', mess));
                }
            }
        }


    }
    private File resolvePlayerFile(String playerName) {
        File playerFile = new File(pointsFolder, playerName + ".txt");
        Path base = pointsFolder.toPath().toAbsolutePath().normalize();
        Path target = playerFile.toPath().toAbsolutePath().normalize();
        // Rejects any name whose normalized path leaves the Points folder or is the folder itself;
        // ../config resolves to config.txt in the data folder and returns null. Callers treat null
        // as a silent no-op or as a total of 0.
        if (!target.startsWith(base) || target.equals(base)) {
            return null;
        }
        return playerFile;
    }

    public void savePlayerPoints(String playerName, int points) {
        File playerFile = resolvePlayerFile(playerName);
        if (playerFile == null) {
            return;
        }
        try {
            Files.write(playerFile.toPath(), String.valueOf(points).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            String mess = configManager.getConfig().getString("Mess.Error_save");
            if (mess != null) {
                // The exception message fills the {player} placeholder of the logged template.
                mess = mess.replace("{player}", e.getMessage());
                getLogger().severe(mess);
            }
        }
    }

    public int getPlayerPoints(String playerName) {
        File playerFile = resolvePlayerFile(playerName);
        // A missing file and a rejected name both count as 0, so callers cannot tell them from a
        // stored zero.
        if (playerFile == null || !playerFile.exists()) {
            return 0;
        }
        try {
            String content = new String(Files.readAllBytes(playerFile.toPath()), StandardCharsets.UTF_8);
            // Surrounding whitespace is trimmed; any other non-numeric content lands in the catch
            // and also yields 0.
            return Integer.parseInt(content.trim());
        } catch (IOException | NumberFormatException e) {
            String mess = configManager.getConfig().getString("Mess.Error_read");
            if (mess != null) {
                mess = mess.replace("{player}", e.getMessage());
                getLogger().severe(mess);
            }
            return 0;
        }
    }

    public void addPoints(String playerName, int points) {
        File playerFile = resolvePlayerFile(playerName);
        if (playerFile == null) {
            return;
        }
        // Unparsable content counts as 0, so adding 5 to it stores 5. The sum is plain int
        // arithmetic and wraps past Integer.MAX_VALUE.
        int currentPoints = getPlayerPoints(playerName);
        int newPoints = currentPoints + points;

        // FileWriter creates the file if absent and truncates it otherwise, so the new total
        // replaces the old one.
        try (FileWriter writer = new FileWriter(playerFile)) {
            writer.write(Integer.toString(newPoints));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void resetPoints(String playerName) {
        File playerFile = resolvePlayerFile(playerName);
        if (playerFile == null) {
            return;
        }
        try {
            // Deleting instead of writing 0 also removes the player from the leaderboard; an
            // already missing file is not an error.
            Files.deleteIfExists(playerFile.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void takePoints(String playerName, int points) {
        File playerFile = resolvePlayerFile(playerName);
        if (playerFile == null) {
            return;
        }
        int currentPoints = getPlayerPoints(playerName);
        // Clamped at zero: 5 minus 8 stores 0. A negative amount adds, so 5 minus -3 stores 8.
        int newPoints = Math.max(currentPoints - points, 0);

        try (FileWriter writer = new FileWriter(playerFile)) {
            writer.write(Integer.toString(newPoints));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public List<PlayerScore> getLeaderboard() {
        List<PlayerScore> leaderboard = new ArrayList<>();

        // Every entry in the folder becomes a row; listFiles gives null when the folder cannot be
        // listed, which leaves the board empty.
        File[] playerFiles = pointsFolder.listFiles();

        if (playerFiles != null) {
            for (File playerFile : playerFiles) {
                // replace removes every .txt occurrence, and getPlayerPoints then resolves the
                // name back to name.txt.
                String playerName = playerFile.getName().replace(".txt", "");
                int points = getPlayerPoints(playerName);
                leaderboard.add(new PlayerScore(playerName, points));
            }
        }

        // Highest total first. List.sort is stable, so tied players keep the listFiles order,
        // which Java does not guarantee.
        leaderboard.sort(Comparator.comparingInt(PlayerScore::getPoints).reversed());
        return leaderboard;
    }

    public void showLeaderboard(CommandSender sender) {
        List<PlayerScore> leaderboard = getLeaderboard();
        String mess = this.configManager.getConfig().getString("Mess.Leaderboard");
        if (mess != null) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
        }
        // Positions start at 1 and rise by one per row, so tied totals still get different
        // positions.
        int position = 1;
        for (PlayerScore playerScore : leaderboard) {
            String playerName = playerScore.getPlayerName();
            int points = playerScore.getPoints();
            String pos = String.valueOf(position);
            String point = String.valueOf(points);
            // The template is read again for each row because the previous row's replacements were
            // stored back into mess.
            mess = this.configManager.getConfig().getString("Mess.ShowLeaderboard");
            if (mess != null) {
                mess = mess.replace("{position}", pos).replace("{player}", playerName).replace("{points}", point);
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mess));
            }
            position++;
        }
    }

    public void sendMessToAll(String mess) {
        // Only online players receive the message; the console does not.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.sendMessage(mess);
        }
    }

}
