// Stand-in for the Bukkit API (not the real one): a key such as minecraft:story/mine_stone.
package org.bukkit;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    /**
     * Unlike Bukkit, this accepts any namespace and key.
     */
    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
