// Stand-in for the Bukkit API (not the real one): a command declared in plugin.yml.
package org.bukkit.command;

import java.util.List;

public final class Command {
    private final String usage;
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public String getUsage() {
        return usage;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // Without a completer this throws; Bukkit falls back to the executor, then to player
        // names.
        return tabCompleter.onTabComplete(sender, this, label, args);
    }
}
