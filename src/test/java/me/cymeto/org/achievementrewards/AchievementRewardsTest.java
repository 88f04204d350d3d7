/*
 * Drives the plug-in end to end by feeding console-style lines to Server.handle and reading back
 * what was printed to System.out or written to disk. Each test starts with a fresh plugins folder
 * and a newly built server that enables the plug-in, with Steve joined as op and Alex joined
 * without op. Points are kept in one text file per name, so assertions read those files directly.
 */
package me.cymeto.org.achievementrewards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, as console lines, and reads what players are sent and
 * what the points files hold.
 */
class AchievementRewardsTest {
    /**
     * JUnit gives each test a new empty folder, so points files and config.yml written by one test
     * never reach another.
     */
    @TempDir
    File plugins;
    /**
     * Player messages, console replies and undeclared commands are all printed with a bracketed
     * prefix and collect here.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private Server server;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        // The UTF-8 used here must match the decoding in run, or the § colour prefix would not
        // compare equal.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // Building the server loads plugin.yml and enables the plug-in, which writes config.yml
        // and the Points folder into this test's folder.
        server = new Server(plugins);
        // Steve is an op and so passes every permission check; Alex passes none, which the
        // permission test relies on.
        run("join Steve op", "join Alex");
    }

    @AfterEach
    void restoreOut() {
        System.setOut(stdout);
    }

    private String run(String... lines) {
        out.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private File pointsFile(String name) {
        return new File(plugins, "AchievementRewards/Points/" + name + ".txt");
    }

    private String points(String name) throws IOException {
        return Files.readString(pointsFile(name).toPath());
    }

    @Test
    void startWritesConfigAndStopSavesIt() throws IOException {
        File config = new File(plugins, "AchievementRewards/config.yml");
        assertTrue(config.isFile());
        assertTrue(new File(plugins, "AchievementRewards/Points").isDirectory());
        // Deleting the file first proves that stop writes config.yml anew from the configuration
        // held in memory.
        Files.delete(config.toPath());
        server.stop();
        assertTrue(Files.readString(config.toPath()).contains("MessToAll"));
    }

    @Test
    void advancementRunsCommandsAddsPointsAndTellsEveryone() throws IOException {
        // The same advancement is done twice, and a total of 20 means each completion adds 10 and
        // repeats are not ignored.
        String output = run("Steve advancement story/smelt_iron", "Steve advancement story/smelt_iron");
        // give and xp are not declared by the plug-in, so the server only prints them, in the
        // order the plug-in issues them.
        assertTrue(output.contains("[server] give Steve minecraft:iron_ingot 4\n[server] xp add Steve 50\n"));
        assertTrue(output.contains("[Alex] §aSteve earned 10 points and now has 20!"));
        assertEquals("20", points("Steve"));
    }

    @Test
    void unconfiguredAdvancementDoesNothing() {
        // Empty output means no command, no message and no broadcast for an advancement the
        // configuration lacks.
        assertEquals("", run("Steve advancement story/root"));
        assertFalse(pointsFile("Steve").exists());
    }

    @Test
    void noArgumentShowsUsage() {
        assertTrue(run("Steve /achievementrewards").contains("[Steve] §eUsage: /achievementrewards <givepoints|"));
    }

    @Test
    void givePointsAddsToOfflinePlayerFromPlayerOrConsole() throws IOException {
        // Notch never joined, so points go to a name with no online player; 7 plus 3 gives 10.
        assertEquals("[Steve] §aGave 7 points to Notch.\n", run("Steve /achievementrewards givepoints Notch 7"));
        assertEquals("[console] §aGave 3 points to Notch.\n", run("achievementrewards givepoints Notch 3"));
        assertEquals("10", points("Notch"));
    }

    @Test
    void resetPointsDeletesTheFile() {
        run("Steve /achievementrewards givepoints Alex 7");
        assertTrue(run("Steve /achievementrewards resetpoints Alex").contains("Reset the points of Alex."));
        assertFalse(pointsFile("Alex").exists());
    }

    @Test
    void takePointsSubtractsAndClampsAtZero() throws IOException {
        run("Steve /achievementrewards givepoints Alex 20");
        assertTrue(run("Steve /achievementrewards takepoints Alex 5").contains("Took 5 points from Alex."));
        assertEquals("15", points("Alex"));
        // Taking 30 from 15 would give -15, but the stored total stops at 0.
        run("Steve /achievementrewards takepoints Alex 30");
        assertEquals("0", points("Alex"));
    }

    @Test
    void pointsShowsTotalOrNoPoints() {
        run("Steve /achievementrewards givepoints Alex 4");
        assertTrue(run("Steve /achievementrewards points Alex").contains("§eAlex has 4 points."));
        // Taking all 4 points leaves 0, which is reported as no points rather than as 0 points.
        run("Steve /achievementrewards takepoints Alex 4");
        assertTrue(run("Steve /achievementrewards points Alex").contains("§eAlex has no points."));
    }

    @Test
    void leaderboardListsHighestFirst() {
        run("Steve /achievementrewards givepoints Steve 5", "Steve /achievementrewards givepoints Alex 9");
        // Alex, with 9, is listed before Steve, with 5, even though Steve was given points first.
        assertEquals("[Alex] §6--- Points leaderboard ---\n[Alex] §e1. Alex: 9\n[Alex] §e2. Steve: 5\n",
                run("Alex /achievementrewards leaderboardpoints"));
    }

    @Test
    void unknownSubcommandShowsPluginUsage() {
        // The executor returns false, so the server sends the plugin.yml usage with <command>
        // replaced and no colour code.
        assertEquals("[Steve] /achievementrewards <givepoints|resetpoints|takepoints|points|leaderboardpoints>\n",
                run("Steve /achievementrewards nothing"));
    }

    @Test
    void tabCompletesSubcommandsThenOnlinePlayers() {
        // The trailing space leaves an empty last word, so completion runs for the first argument
        // with an empty prefix.
        assertEquals("[givepoints, resetpoints, takepoints, points, leaderboardpoints]\n", run("Steve tab achievementrewards "));
        assertEquals("[Steve, Alex]\n", run("Steve tab achievementrewards takepoints "));
        assertEquals("[]\n", run("Steve tab achievementrewards leaderboardpoints "));
    }

    @Test
    void withoutPermissionNothingChanges() {
        // Alex is not an op, so every subcommand, including points, is refused.
        String output = run("Alex /achievementrewards givepoints Alex 5", "Alex /achievementrewards resetpoints Alex",
                "Alex /achievementrewards takepoints Alex 5", "Alex /achievementrewards points Alex");
        assertEquals("[Alex] §cYou may not give points.\n[Alex] §cYou may not reset points.\n"
                + "[Alex] §cYou may not take points.\n[Alex] §cYou may not see points.\n", output);
        assertFalse(pointsFile("Alex").exists());
    }

    @Test
    void missingArgumentShowsUsage() {
        String output = run("Steve /achievementrewards givepoints Alex", "Steve /achievementrewards resetpoints",
                "Steve /achievementrewards takepoints Alex", "Steve /achievementrewards points");
        for (String usage : new String[] {"givepoints <player> <amount>", "resetpoints <player>", "takepoints <player> <amount>", "points <player>"}) {
            assertTrue(output.contains("[Steve] §eUsage: /achievementrewards " + usage + "\n"), usage);
        }
        assertFalse(pointsFile("Alex").exists());
    }

    @Test
    void pluginCallsKeepInsidePointsAndLogFailures() throws IOException {
        // Returns the instance that the server created and enabled in start.
        AchievementRewards plugin = AchievementRewards.getPlugin(AchievementRewards.class);
        plugin.savePlayerPoints("Alex", 8);
        assertEquals(8, plugin.getPlayerPoints("Alex"));
        // A name with ../ must not write outside the Points folder; the file it would reach is
        // checked below.
        plugin.savePlayerPoints("../x", 5);
        plugin.addPoints("../x", 5);
        assertFalse(new File(plugins, "AchievementRewards/x.txt").exists());

        List<String> logged = new ArrayList<>();
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // A directory at Steve's points path makes both the read and the write fail.
        assertTrue(pointsFile("Steve").mkdir());
        assertEquals(0, plugin.getPlayerPoints("Steve"));
        plugin.savePlayerPoints("Steve", 3);
        // Exactly one message for the failed read and one for the failed save, and neither failure
        // throws out of the plug-in.
        assertEquals(2, logged.size());
        assertTrue(logged.get(0).startsWith("Could not read points: "));
        assertTrue(logged.get(1).startsWith("Could not save points: "));
    }
}
