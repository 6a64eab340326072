/*
 * Runs DogeTips with Vault against a local DogeApi that is started fresh for each test. It checks
 * what players are told, the wallet log the DogeApi writes and the profile files, covering deposit
 * addresses, crediting a deposit once less a fee, withdrawals and donations paid from the wallet,
 * and refusals. A step can be a console line or an action run between lines, which lets a test
 * bring in a payment or fire two commands in one step.
 */
package me.galtalor.plugins.tips;

import static me.galtalor.plugins.tips.TipsTest.assertShows;
import static me.galtalor.plugins.tips.TipsTest.configure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.DogeApi;

/** The commands that reach DogeAPI, against its stand-in on 127.0.0.1:443 with a wallet of 1000. */
class DogeApiIntegrationTest {
    /**
     * Finds a player's line holding an http link whose host starts with D and ends in .com; group
     * 1 is the player, group 2 the host before '.com'.
     */
    private static final Pattern ADDRESS = Pattern.compile("\\[(\\w+)\\] http://(D\\w+)\\.com");

    @TempDir
    Path dir;

    /**
     * Everything the server prints during play(), read afterwards by printed() and address().
     */
    private final ByteArrayOutputStream server = new ByteArrayOutputStream();
    /**
     * The DogeApi's own log of new addresses and payments, read to see what was really sent.
     */
    private final ByteArrayOutputStream wallet = new ByteArrayOutputStream();
    private DogeApi dogeApi;

    @BeforeEach
    void startDogeApi() throws Exception {
        // Built before each test with a key, a pin and a 1000-coin wallet, writing its log into
        // wallet.
        dogeApi = new DogeApi("7a3fd0c2e9b14e68", "1234", 1000, new PrintStream(wallet, true, StandardCharsets.UTF_8));
        dogeApi.start();
    }

    @AfterEach
    void stopDogeApi() {
        dogeApi.stop();
    }

    /**
     * Plays the steps on a server with Vault and returns what it printed, without colour codes. A
     * step is a console line, or a Runnable that runs once the lines before it are done.
     */
    private String play(Object... steps) throws Exception {
        Iterator<Object> next = List.of(steps).iterator();
        Reader lines = new Reader() {
            @Override
            public int read(char[] buffer, int offset, int length) {
                if (!next.hasNext()) {
                    return -1;
                }
                Object step = next.next();
                // An action runs when the server asks for its next line, that is after every
                // earlier line has played and the scheduler has gone idle. It then counts as an
                // empty line, which the server skips.
                if (step instanceof Runnable action) {
                    action.run();
                    step = "";
                }
                String line = step + "\n";
                // Exactly one step per read: the server's BufferedReader reads again only once
                // this line is used up, so an action never runs ahead of the lines before it.
                line.getChars(0, line.length(), buffer, offset);
                return line.length();
            }

            @Override
            public void close() {
            }
        };
        Server.run(dir.toFile(), lines, new PrintStream(server, true, StandardCharsets.UTF_8), true,
                new File("target/classes"));
        return printed();
    }

    private String printed() {
        return server.toString(StandardCharsets.UTF_8).replaceAll("\u00A7.", "");
    }

    /** The deposit address last shown to the player. */
    private String address(String player) {
        Matcher matcher = ADDRESS.matcher(printed());
        String address = null;
        // Keeps the last match for the player, so once a new address has been shown this returns
        // the newest one.
        while (matcher.find()) {
            address = matcher.group(1).equals(player) ? matcher.group(2) : address;
        }
        return address;
    }

    /** A step in which players type their commands at the same moment, e.g. "alice: /deposit". */
    private static Runnable atOnce(String... lines) {
        return () -> {
            for (String line : lines) {
                // Each line becomes a name and a command without its '/'. All of them run within
                // this one step, before the server next waits for background tasks, so their work
                // can overlap.
                String[] words = line.split(": /", 2);
                Bukkit.getServer().dispatchCommand(Bukkit.getPlayer(words[0]), words[1]);
            }
        };
    }

    private String depositAddressInProfile(String player) throws Exception {
        // Reads the profile YAML as text and takes what follows the 16-character 'DepositAddress:
        // '; orElseThrow fails the test when no such line exists.
        return Files.readAllLines(dir.resolve("plugins/DogeTips/UserProfiles/" + player + ".yml")).stream()
                .filter(line -> line.startsWith("DepositAddress: ")).findFirst().orElseThrow().substring(16);
    }

    @Test
    void depositShowsANewAddressThatTheProfileHolds() throws Exception {
        play("join alice", "join bob", "alice: /deposit", "bob: /deposit", "stop");
        assertShows(printed(), "[alice] [DogeTips] Deposit dogecoins to: ", "[bob] [DogeTips] Deposit dogecoins to: ");
        assertTrue(wallet.toString(StandardCharsets.UTF_8).contains("New address " + address("alice")));
        assertEquals(address("alice"), depositAddressInProfile("alice"));
        assertEquals(address("bob"), depositAddressInProfile("bob"));
        assertNotEquals(address("alice"), address("bob"));
    }

    @Test
    void depositsAtTheSameMomentGetAnAddressEach() throws Exception {
        // Both /deposit commands go out before the server waits for background tasks, so each must
        // still end up with an address of its own.
        play("join alice", "join bob", atOnce("alice: /deposit", "bob: /deposit"), "stop");
        assertEquals(address("alice"), depositAddressInProfile("alice"));
        assertEquals(address("bob"), depositAddressInProfile("bob"));
        assertNotEquals(address("alice"), address("bob"));
    }

    @Test
    void check4dogeCreditsADepositOnceLessTheFee() throws Exception {
        // /tip gives 100 and the first check finds nothing. A 200 payment then reaches the shown
        // address, and the next check credits 200 less a fee of 1, giving 299, and replaces the
        // address. The last check finds nothing new, so both tipjars read 299.
        play("join alice", "/tip alice 100", "alice: /check4doge", "alice: /deposit",
                (Runnable) () -> dogeApi.play("receive " + address("alice") + " 200"),
                "alice: /check4doge", "alice: /tipjar", "alice: /check4doge", "alice: /tipjar", "stop");
        String out = printed();
        String notYet = "[alice] [DogeTips] Although you may have deposited Dogecoins, the system cannot verify this yet.";
        assertShows(out, notYet, "[alice] [DogeTips] Your old deposit address will NO LONGER WORK.",
                "[alice] [DogeTips] Found a deposit of 200.0 DOGE! Adding to your account!");
        // A split with limit -1 keeps empty ends, so n matches give n+1 parts.
        assertEquals(2, out.split(Pattern.quote("Your TipJar contains: 299.0 DOGE"), -1).length - 1, out);
        assertEquals(2, out.split(Pattern.quote(notYet), -1).length - 1, out);
        // The profile's address was replaced after the deposit without being shown as a link, so
        // it differs from the last one printed.
        assertNotEquals(address("alice"), depositAddressInProfile("alice"));
    }

    @Test
    void check4dogeTwiceAtOnceCreditsADepositOnce() throws Exception {
        // Two checks in one step must credit the 200 only once: 200 less the fee is 199, not 398.
        play("join alice", "alice: /deposit", (Runnable) () -> dogeApi.play("receive " + address("alice") + " 200"),
                atOnce("alice: /check4doge", "alice: /check4doge"), "alice: /tipjar", "stop");
        assertShows(printed(), "[alice] [DogeTips] Your TipJar contains: 199.0 DOGE");
    }

    @Test
    void withdrawPaysFromTheWalletAndChargesThePlayer() throws Exception {
        // 100 in and 50 out leaves 50 in the TipJar, and the wallet falls from 1000 to 950.
        play("join alice", "/tip alice 100", "alice: /withdraw DExternalWallet1 50", "alice: /tipjar", "stop");
        assertShows(printed(), "[alice] [DogeTips] Withdrew 50.0 DOGE. Sending to DExternalWallet1...",
                "[alice] [DogeTips] Your TipJar contains: 50.0 DOGE");
        assertShows(wallet.toString(StandardCharsets.UTF_8), "Sent 50.0 DOGE to DExternalWallet1; balance 950.0");
    }

    @Test
    void donateSendsToTheDonationAddress() throws Exception {
        play("join alice", "/tip alice 100", "alice: /donate 10", "alice: /tipjar", "stop");
        assertShows(printed(), "[alice] [DogeTips] Thanks for donating!",
                "[broadcast] [DogeTips] alice just donated 10.0 DOGE to the server!",
                "[alice] [DogeTips] Donated 10.0 DOGE. Sending to donation wallet (DDonationsToThisServer1111111111111)...",
                "[alice] [DogeTips] Your TipJar contains: 90.0 DOGE");
        assertShows(wallet.toString(StandardCharsets.UTF_8), "Sent 10.0 DOGE to DDonationsToThisServer1111111111111");
    }

    @Test
    void aWithdrawThatDogeApiRefusesGivesTheCoinsBack() throws Exception {
        // The config is written before play so the plug-in reads it at start. With v2 on and a pin
        // of '0000' the withdraw must fail and the 50 must come back, leaving 100.
        configure(dir, "use-v2: true\nv2-pin: '0000'\n");
        play("join alice", "/tip alice 100", "alice: /withdraw DExternalWallet1 50", "alice: /tipjar", "stop");
        assertShows(printed(), "[alice] [DogeTips] The withdraw failed! Your 50.0 DOGE are back in your TipJar.",
                "[alice] [DogeTips] Your TipJar contains: 100.0 DOGE");
    }

    @Test
    void version2SendsThePin() throws Exception {
        // Only use-v2 is set and the rest of the config keeps its defaults; deposit and withdraw
        // must both still reach the wallet.
        configure(dir, "use-v2: true\n");
        play("join alice", "/tip alice 100", "alice: /deposit", "alice: /withdraw DExternalWallet1 50", "stop");
        assertEquals(address("alice"), depositAddressInProfile("alice"));
        assertShows(wallet.toString(StandardCharsets.UTF_8), "Sent 50.0 DOGE to DExternalWallet1");
    }

    @Test
    void refusals() throws Exception {
        // 4 is under the 5 minimum, 100000 exceeds the 1000 wallet, 'abc' is not a number and one
        // withdraw has no amount. 0 is not positive, and 9999 is more than alice's 100. Then the
        // console tries each DogeAPI command.
        play("join alice", "/tip alice 100", "alice: /withdraw DExternalWallet1 4",
                "alice: /withdraw DExternalWallet1 100000", "alice: /withdraw DExternalWallet1 abc",
                "alice: /withdraw DExternalWallet1", "alice: /donate 0", "alice: /donate 9999", "alice: /donate",
                "/deposit", "/withdraw DExternalWallet1 50", "/check4doge", "/donate 5", "stop");
        assertShows(printed(), "[alice] [DogeTips] You must at least withdraw 5 DOGE.",
                "[alice] [DogeTips] Oh no! The server's wallet doesn't have enough DOGE to handle that withdraw!\n"
                        + "[alice] [DogeTips] Server balance: 1000.0 DOGE\n",
                "[alice] [DogeTips] Amount is not a number!\n", "[alice] Not enough arguments!\n",
                "[alice] [DogeTips] The amount must be a positive number!\n[alice] /donate <amount>\n",
                "[alice] [DogeTips] Woops! You don't have that much DOGE to donate. Your balance is: 100.0 DOGE\n",
                "[alice] [DogeTips] Not enough arguments!\n[alice] /donate <amount>\n",
                "[console] [DogeTips] Please wait a moment while we fetch you a new deposit address...\n"
                        + "[console] [DogeTips] Sorry, due restrictions with most economy plugins: Console cannot generate",
                "[console] [DogeTips] Sorry, console cannot withdraw.\n",
                "[console] [DogeTips] How can Console check for deposit",
                "[console] [DogeTips] Ah, sorry! You have to be a player in-game to do this.\n");
        // No refused command may reach the wallet, so its log must hold no 'Sent'.
        assertTrue(!wallet.toString(StandardCharsets.UTF_8).contains("Sent"), wallet.toString(StandardCharsets.UTF_8));
    }
}
