/*
 * Plays DogeTips on a scripted server, with or without Vault, and checks the messages and the
 * files kept under plugins/DogeTips. It covers startup on Vault or on its own balance file,
 * tipping, the TipJar, the saved withdraw address, help in configured colours, and refusals. The
 * DogeAPI tests reuse configure() and assertShows().
 */
package me.galtalor.plugins.tips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TipsTest {

    @TempDir
    Path dir;

    /** What the lines print on a server with or without Vault, without colour codes. */
    private String play(boolean vault, String lines) throws Exception {
        // Adds the closing stop and strips each '§' and the character after it.
        return Server.run(dir.toFile(), lines + "stop\n", vault, new File("target/classes")).replaceAll("\u00A7.", "");
    }

    /**
     * Each text must appear somewhere, in any order relative to the others; a text that spans
     * several lines fixes the order of those lines.
     */
    static void assertShows(String out, String... expected) {
        for (String text : expected) {
            assertTrue(out.contains(text), "expected " + text + " in\n" + out);
        }
    }

    /** Writes plugins/DogeTips/config.yml under dir before the server starts. */
    static void configure(Path dir, String config) throws Exception {
        // The folder must exist before the file can be written, and writing it before play lets
        // the plug-in read these settings on its first start.
        Files.createDirectories(dir.resolve("plugins/DogeTips"));
        Files.writeString(dir.resolve("plugins/DogeTips/config.yml"), config);
    }

    @Test
    void enablesOnVaultWithTheApiKeyHidden() throws Exception {
        String out = play(true, "");
        // Only the key's first four characters show; the rest are printed as '*'.
        assertShows(out, "Using Vault for DogeTips economy.", "API Key = 7a3f************ Remember", "[DogeTips v1.0] Enabled!");
        // With no config given, the plug-in writes one that has separate-economy turned off.
        assertTrue(Files.readString(dir.resolve("plugins/DogeTips/config.yml")).contains("separate-economy: false"));
    }

    @Test
    void separateEconomyKeepsBalancesInBalancesTxtAcrossStarts() throws Exception {
        // With separate-economy on, the plug-in runs without Vault and keeps balances in
        // balances.txt as 'name:amount' lines.
        configure(dir, "separate-economy: true\n");
        assertShows(play(false, "join alice\njoin bob\n/tip alice 100\nalice: /tip bob 30\n"),
                "Using separate DogeTips economy");
        // Sorted because the file's line order is not fixed. 100 tipped to alice, of which she
        // passes 30 to bob, leaves 70 and 30.
        assertEquals(List.of("alice:70.0", "bob:30.0"),
                Files.readAllLines(dir.resolve("plugins/DogeTips/balances.txt")).stream().sorted().toList());
        // A second run in the same folder must read alice's 70 back from the file.
        assertShows(play(false, "join alice\nalice: /tipjar\n"), "[alice] [DogeTips] Your TipJar contains: 70.0 DOGE");
    }

    @Test
    void withoutVaultOrSeparateEconomyItDisablesItself() throws Exception {
        // The plug-in ends up disabled and dispatch skips a disabled plug-in's commands, so /tip
        // answers 'Unknown command' and the key is never printed.
        String out = play(false, "join alice\nalice: /tip bob 3\n");
        assertShows(out, "Vault plugin not found, disabling!", "[alice] Unknown command.");
        assertFalse(out.contains("API Key"), out);
    }

    @Test
    void tipMovesCoinsAndTellsEveryone() throws Exception {
        // '-30' moves 30 from alice to bob, so the sign is dropped, and bob's TipJar then shows
        // 30.
        String out = play(true, "join alice\njoin bob\njoin carol\n/tip alice 100\nalice: /tip bob -30\nbob: /tipjar\n");
        assertShows(out, "[broadcast] [DogeTips] CONSOLE tips alice 100.0 DOGE!",
                "[alice] [DogeTips] Tip: alice --> bob (30.0 DOGE)",
                "[carol] [DogeTips] alice tips bob 30.0 DOGE!",
                "[bob] [DogeTips] alice just tipped you 30.0 DOGE!\n[bob] [DogeTips] Type /DogeTips",
                "[bob] [DogeTips] Your TipJar contains: 30.0 DOGE");
    }

    @Test
    void tipjarShowsTheBalance() throws Exception {
        assertShows(play(true, "join alice\nalice: /tipjar\n/tip alice 100\nalice: /tipjar\n"),
                "[alice] [DogeTips] Your TipJar contains: 0.0 DOGE", "[alice] [DogeTips] Your TipJar contains: 100.0 DOGE");
    }

    @Test
    void setwithdrawSavesTheAddressInTheProfile() throws Exception {
        assertShows(play(true, "join alice\nalice: /setwithdraw DAliceWithdraw111\n"),
                "[alice] [DogeTips] Save withdrawal address: DAliceWithdraw111");
        assertTrue(Files.readAllLines(dir.resolve("plugins/DogeTips/UserProfiles/alice.yml"))
                .contains("WithdrawAddress: DAliceWithdraw111"));
    }

    @Test
    void dogetipsHelpIsInTheConfigColours() throws Exception {
        // '&1', '&2' and '&3' become '§1', '§2' and '§3' in the help. The output is read raw here
        // instead of through play so that the codes stay in it.
        configure(dir, "color-scheme:\n  color-primary: '&1'\n  color-secondary: '&2'\n  color-error: '&3'\n");
        String out = Server.run(dir.toFile(), "join alice\nalice: /dogetips\nstop\n", true, new File("target/classes"));
        assertShows(out, "[alice] |---------------------{\u00A71DogeTips\u00A72}",
                "[alice] \u00A71A Dogecoin tipping plugin coded by \u00A73TipsDev\u00A71.");
    }

    @Test
    void refusals() throws Exception {
        // After 100 in and 30 to bob, alice has 70, so a tip of 1000 is refused with her balance.
        // 'abc', a missing amount, a missing address and the console's /setwithdraw and /tipjar
        // each get their own refusal.
        String out = play(true, "join alice\njoin bob\n/tip alice 100\nalice: /tip bob 30\nalice: /tip bob 1000\n"
                + "alice: /tip bob abc\nalice: /tip bob\nalice: /setwithdraw\n/setwithdraw DConsole\n/tipjar\n");
        assertShows(out, "[alice] [DogeTips] Sorry, you don't have 1000.0 coins...\n[alice] [DogeTips] Balance: 70.0\n",
                "[alice] That is not a real amount!\n",
                "[alice] Not enough arguments!\n[alice] /tip <player> <amount>\n",
                "[alice] [DogeTips] Not enough arguments.\n[alice] /setwithdraw <address>\n",
                "[console] [DogeTips] Sorry, you must be a player to set your withdraw address.\n",
                "[console] [DogeTips] Sorry, console doesn't have a TipJar.\n");
    }
}
