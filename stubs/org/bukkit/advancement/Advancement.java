// Stand-in for the Bukkit API (not the real one): an advancement, known by its key.
package org.bukkit.advancement;

import org.bukkit.NamespacedKey;

public final class Advancement {
    private final NamespacedKey key;

    public Advancement(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }
}
