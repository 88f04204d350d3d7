// Stand-in for the Bukkit API (not the real one): whoever runs a command.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    /** The console has every permission; a player overrides this. */
    default boolean hasPermission(String node) {
        return true;
    }
}
