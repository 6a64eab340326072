/*
 * Runs Kamikaze on a scripted server: a player's /k sets off a power-4 explosion at their spot and
 * kills them, and the console's /k is refused.
 */
package me.galtalor.plugins.kamikaze;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KamikazeTest {

    @Test
    void playerBlowsUpWhereTheyStandAndTheConsoleIsRefused(@TempDir Path dir) throws Exception {
        String out = Server.run(dir.toFile(), "join alice\nalice at 10 64 -3\nalice: /k\n/k\nstop\n", false,
                new File("target/classes"));
        assertTrue(out.contains("Kamikaze version 1.0 enabled!"), out);
        // The three lines must come in this order, with nothing between them.
        assertTrue(out.contains("[world] Explosion of power 4.0 at (10.0, 64.0, -3.0)\n[world] alice died\n"
                + "[console] You must be a player to go kamikaze.\n"), out);
    }
}
