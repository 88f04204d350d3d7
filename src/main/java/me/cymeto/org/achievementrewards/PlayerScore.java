/*
 * Holds a name and a total that are fixed in the constructor and never change afterwards, so an
 * entry keeps the points it had when it was built.
 */
package me.cymeto.org.achievementrewards;

/**
 * One leaderboard entry: a player's name and point total.
 */
public class PlayerScore {
    private final String playerName;
    private final int points;

    public PlayerScore(String playerName, int points) {
        this.playerName = playerName;
        this.points = points;
    }

    public String getPlayerName() {
        return playerName;
    }

    public int getPoints() {
        return points;
    }
}
