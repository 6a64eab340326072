/*
 * Runs the AnonChat plug-in on a scripted server and keeps only the chat lines. A message from a
 * player made op that starts with '!' prints with a grey '(?) !' in place of the name and loses
 * that one '!'. A bare or blank '!' message prints nothing, and all other messages keep the
 * '<name>' form.
 */
package me.galtalor.plugins.anonchat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnonChatTest {

    @TempDir
    Path dir;

    private List<String> chatLines(String lines) throws Exception {
        String out = Server.run(dir.toFile(), lines, false, new File("target/classes"));
        // The disable message shows the plug-in lasted the whole run, so an empty chat list cannot
        // pass for a start that failed.
        assertTrue(out.contains("Disabling AnonChat"), out);
        return out.lines().filter(line -> line.startsWith("[chat] ")).toList();
    }

    @Test
    void permittedPlayersChatAnonymouslyWithTheirBang() throws Exception {
        List<String> chat = chatLines("join alice\njoin bob\nop alice\nalice: !hello there\nalice: !50% off\n"
                + "alice: !\nbob: !hi\nstop\n");
        assertEquals(List.of("[chat] \u00A77(?) !\u00A7r\u00A7fhello there", "[chat] \u00A77(?) !\u00A7r\u00A7f50% off",
                "[chat] <bob> !hi"), chat);
    }

    @Test
    void onlyTheFirstBangIsDroppedAndBlankMessagesAreCancelled() throws Exception {
        List<String> chat = chatLines("join alice\nop alice\nalice: !!hi\nalice: !   \nalice: plain\nstop\n");
        assertEquals(List.of("[chat] \u00A77(?) !\u00A7r\u00A7f!hi", "[chat] <alice> plain"), chat);
    }
}
