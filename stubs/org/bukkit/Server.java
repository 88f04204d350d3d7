// Stand-in for a Minecraft server (not the real one): loads the plug-in named by plugin.yml and
// reads console lines; it has no world and no game commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.advancement.Advancement;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAdvancementDoneEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = message -> System.out.println("[console] " + message);
    private final JavaPlugin plugin;

    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Bukkit.server = this;
        plugin = JavaPlugin.load(this, pluginsFolder);
    }

    /**
     * The console: "join name [op]", "name /command line", "name tab command line",
     * "name advancement key", "stop"; any other line runs as a console command.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.handle(line);
        }
        server.stop();
    }

    public void handle(String line) {
        String[] words = line.split(" ", 2);
        Player player = players.get(words[0]);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].equals("join") && !rest.isEmpty()) {
            String[] join = rest.split(" ");
            players.put(join[0], new Player(join[0], join.length > 1 && join[1].equals("op")));
        } else if (player != null && rest.startsWith("/")) {
            dispatchCommand(player, rest.substring(1));
        } else if (player != null && rest.startsWith("tab ")) {
            String[] typed = rest.substring(4).split(" ", -1);
            Command command = plugin.getCommand(typed[0]);
            if (command != null) {
                System.out.println(command.tabComplete(player, typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
            }
        } else if (player != null && rest.startsWith("advancement ")) {
            String key = rest.substring(12);
            String[] parts = key.contains(":") ? key.split(":", 2) : new String[] {"minecraft", key};
            pluginManager.callEvent(new PlayerAdvancementDoneEvent(player, new Advancement(new NamespacedKey(parts[0], parts[1]))));
        } else if (!line.isEmpty()) {
            dispatchCommand(console, line);
        }
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = plugin.getCommand(words[0]);
        // Commands the plug-in does not declare, such as give, are only printed here and false is
        // returned; Bukkit would look them up in the server's command map and run them.
        if (command == null) {
            System.out.println("[server] " + commandLine);
            return false;
        }
        try {
            if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            // Here an executor's exception is printed and true is returned; Bukkit's
            // dispatchCommand throws it on as a CommandException.
            System.out.println("[server] An internal error occurred while running /" + words[0] + ": " + e);
        }
        return true;
    }
}
