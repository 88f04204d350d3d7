// Stand-in for the Bukkit API (not the real one).
package org.bukkit.event.player;

import org.bukkit.advancement.Advancement;
import org.bukkit.entity.Player;

/**
 * Not an Event subclass here, unlike Bukkit's PlayerEvent.
 */
public final class PlayerAdvancementDoneEvent {
    private final Player player;
    private final Advancement advancement;

    public PlayerAdvancementDoneEvent(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Player getPlayer() {
        return player;
    }

    public Advancement getAdvancement() {
        return advancement;
    }
}
