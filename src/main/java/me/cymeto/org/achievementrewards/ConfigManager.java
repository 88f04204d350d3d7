/*
 * Forwards every call to the plug-in's own config methods and keeps no configuration of its own.
 * loadConfig copies the default config.yml only when none exists yet, then calls getConfig so the
 * file is read once and cached for later getConfig calls.
 */
package me.cymeto.org.achievementrewards;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Loads and saves config.yml in the plugin data folder. It serves the plugin's own configuration,
 * so getConfig() here and on the plugin read the same file.
 */
public class ConfigManager {
    private final AchievementRewards plugin;

    public ConfigManager(AchievementRewards plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        plugin.saveDefaultConfig();
        plugin.getConfig();
    }

    public FileConfiguration getConfig() {
        return plugin.getConfig();
    }

    public void saveConfig() {
        plugin.saveConfig();
    }
}
