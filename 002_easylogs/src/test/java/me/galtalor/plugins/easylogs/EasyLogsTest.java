/*
 * Drives the EasyLogs plug-in through scripted server runs and reads back the text files it writes
 * under plugins/EasyLogs. Chat and commands land in chat.txt and main.txt, block changes go only
 * to blockchanges.txt, and joins, refusals and quits go to connections.txt and main.txt. Runs that
 * share one folder append to the same files.
 */
package me.galtalor.plugins.easylogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EasyLogsTest {
    /**
     * Matches the leading '[yyyy-MM-dd HH:mm:ss | ' stamp, so a line such as '[<stamp> | CHAT]:
     * <alice> hello' can be cut down to '[CHAT]: <alice> hello'.
     */
    private static final String TIME = "\\[\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\| ";

    @TempDir
    Path dir;

    private void play(String lines) throws Exception {
        Server.run(dir.toFile(), lines, false, new File("target/classes"));
    }

    /** The lines of plugins/EasyLogs/NAME.txt, each checked for its time stamp and then left without it. */
    private List<String> log(String name) throws Exception {
        List<String> lines = Files.readAllLines(dir.resolve("plugins/EasyLogs/" + name + ".txt"));
        // Each line is checked before the stamp is cut, so a line that lacks the stamp fails here
        // instead of comparing equal once stripped.
        lines.forEach(line -> assertTrue(line.matches(TIME + ".*"), line));
        return lines.stream().map(line -> line.replaceFirst(TIME, "[")).toList();
    }

    @Test
    void chatAndCommandsGoToChatAndMain() throws Exception {
        play("join alice\nalice: hello\nalice: /loc show bob\nstop\n");
        List<String> chat = List.of("[CHAT]: <alice> hello", "[COMMAND]: <alice> /loc show bob");
        assertEquals(chat, log("chat"));
        assertTrue(log("main").containsAll(chat));
    }

    @Test
    void blockChangesGoToBlockchangesOnly() throws Exception {
        play("join alice\nalice break STONE 10 64 -3\nalice place DIRT 1 2 3\nalice empty WATER_BUCKET 4 5 6\n"
                + "alice use FLINT_AND_STEEL 7 8 9\nalice use FLINT_AND_STEEL\nalice use DIRT 1 1 1\nstop\n");
        assertEquals(List.of("[BLOCK]: <alice> Broke STONE @ (10.0, 64.0, -3.0)",
                "[BLOCK]: <alice> Placed DIRT @ (1.0, 2.0, 3.0)",
                "[BLOCK]: <alice> Used WATER_BUCKET @ (4.0, 5.0, 6.0)",
                "[BLOCK]: <alice> Used FLINT_AND_STEEL @ (7.0, 8.0, 9.0)"), log("blockchanges"));
        // main.txt gets the join but none of the block lines.
        assertEquals(List.of("[CONNECT]: <alice> Connected. IP: /127.0.0.1"), log("main"));
    }

    @Test
    void connectionsAreAppendedRunAfterRun() throws Exception {
        // mallory and eve are refused at pre-login and logged by their IP with the reason. oscar's
        // ban comes at the later login step and leaves no line at all.
        play("join alice 127.0.0.5\njoin mallory 127.0.0.9 KICK_BANNED\njoin eve 127.0.0.7 KICK_FULL\n"
                + "join oscar 127.0.0.8 KICK_BANNED login\nquit alice\nstop\n");
        // The second run reuses the same folder, so its connection is appended after the first
        // run's lines instead of replacing them.
        play("join alice 127.0.0.5\nstop\n");
        List<String> connections = List.of("[CONNECT]: <alice> Connected. IP: /127.0.0.5",
                "[DISCONNECT]: </127.0.0.9> Disconnected. Reason: BANNED",
                "[DISCONNECT]: </127.0.0.7> Disconnected. Reason: SERVER FULL",
                "[DISCONNECT]: <alice> Quit. \"\u00A7ealice left the game\"",
                "[CONNECT]: <alice> Connected. IP: /127.0.0.5");
        assertEquals(connections, log("connections"));
        assertEquals(connections, log("main"));
    }
}
