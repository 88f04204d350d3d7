// Stand-in for the Bukkit API (not the real one): a plug-in, loaded from the plugin.yml on the classpath.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> PLUGINS = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    /** Reads plugin.yml, creates its main class with its data folder and commands, and enables it. */
    public static JavaPlugin load(Server server, File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(JavaPlugin.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) description.get("name");
        plugin.dataFolder = new File(pluginsFolder, plugin.name);
        Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.get("commands");
        declared.forEach((command, properties) -> plugin.commands.put(command, new Command(properties.get("usage"))));
        PLUGINS.put(plugin.getClass(), plugin);
        plugin.onEnable();
        return plugin;
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        return clazz.cast(PLUGINS.get(clazz));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Server getServer() {
        return server;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        // This is a plain named logger; Bukkit's PluginLogger also prefixes messages with the
        // plug-in name.
        return Logger.getLogger(name);
    }

    public FileConfiguration getConfig() {
        // Unlike Bukkit, the jar's config.yml is not attached as defaults, so keys absent from the
        // file read as missing.
        if (config == null) {
            config = FileConfiguration.load(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void saveConfig() {
        // A write failure throws here; Bukkit logs it instead.
        getConfig().save(new File(dataFolder, "config.yml"));
    }
}
