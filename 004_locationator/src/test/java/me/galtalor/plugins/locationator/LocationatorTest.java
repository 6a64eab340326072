/*
 * Plays Locationator's /loc and /location commands on a scripted server and checks the replies. A
 * swap or show request goes to the named player, who answers with 'accept swap' or 'accept show'.
 * The two players then trade places or coordinates, and the request is used up. Bad targets,
 * missing or unknown arguments and the console are refused.
 */
package me.galtalor.plugins.locationator;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationatorTest {
    private static final String PLAYERS = "join alice\njoin bob\nalice at 10.5 64 -3.7\nbob at -100 70 200\n";

    @TempDir
    Path dir;

    /** What the lines print, without colour codes. */
    private String play(String lines) throws Exception {
        // Strips each '§' and the character after it, so the expected text needs no colour codes.
        return Server.run(dir.toFile(), lines + "stop\n", false, new File("target/classes")).replaceAll("\u00A7.", "");
    }

    private static void assertShows(String out, String expected) {
        assertTrue(out.contains(expected), "expected " + expected + " in\n" + out);
    }

    @Test
    void acceptedSwapTradesPlacesOnce() throws Exception {
        // The second accept proves the request was used up: it gets 'no pending requests' instead
        // of a second swap.
        String out = play(PLAYERS + "alice: /loc swap bob\nbob: /loc accept swap\nbob: /loc accept swap\n");
        assertShows(out, "[bob] You've received a request to swap locations with alice.\n");
        assertShows(out, "[alice] Sent request to swap places with bob!\n");
        assertShows(out, "[world] bob teleported to (10.5, 64.0, -3.7)\n"
                + "[world] alice teleported to (-100.0, 70.0, 200.0)\n"
                + "[bob] Swapping locations with alice...\n[alice] Swapping locations with bob...\n"
                + "[bob] You have no pending requests.\n");
    }

    @Test
    void acceptedShowTradesCoordinates() throws Exception {
        String out = play(PLAYERS + "alice: /location show bob\nbob: /loc accept show\nbob: /loc accept show\n");
        assertShows(out, "[bob] You've received a request to show alice your coordinates.\n");
        assertShows(out, "[alice] Sent request to show coordinates of bob!\n");
        // Coordinates print cut toward zero, so 10.5 and -3.7 show as 10 and -3.
        assertShows(out, "[bob] alice is at: 10, 64, -3\n[alice] bob is at: -100, 70, 200\n"
                + "[bob] You have no pending requests.\n");
    }

    @Test
    void refusals() throws Exception {
        String help = "[alice] Locationator:\n";
        // '/loc' alone and '/loc accept' both get 'Not enough arguments' plus help. 'foo bar' and
        // 'accept foo' get the unknown-argument line, and the last console line is refused as not
        // a player.
        String out = play("join alice\nalice: /loc swap carol\nalice: /loc show alice\nalice: /loc\n"
                + "alice: /loc accept\nalice: /loc foo bar\nalice: /loc accept foo\n/loc swap bob\n");
        assertShows(out, "[alice] That player is not online.\n[alice] You cannot send requests to yourself.\n"
                + "[alice] Not enough arguments.\n" + help);
        assertShows(out, "[alice] Not enough arguments.\n" + help);
        assertShows(out, "[alice] That's not an argument I recognize.\n" + help);
        assertShows(out, "[alice] That's not an argument I recognize.\n[console] LOL.NOPE() - You must be a player.\n");
    }
}
