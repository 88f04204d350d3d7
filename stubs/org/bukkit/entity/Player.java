// Stand-in for the Bukkit API (not the real one): an online player; an op has every permission.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public final class Player implements CommandSender {
    private final String name;
    private final boolean op;

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        // Non-ops get no permission here, not even default-true ones.
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }
}
