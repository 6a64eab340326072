// Stand-in for the Minecraft server that hosts Bukkit plug-ins. It loads the plug-in jars (or class
// folders) that it is started with, enables them, then plays each console line as something a
// player or the console does, until "stop" or the end of input, and disables them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.milkbowl.vault.Vault;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface; this is a class that also runs itself through main or run.
 */
public class Server {
    private static final Pattern CHAT = Pattern.compile("(\\S+): (.+)");

    private final File root;
    private final PrintStream out;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World(this);
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> ops = new HashSet<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    private Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Arguments: [--vault] PLUGIN.jar ...; the plug-ins' data folders go under plugins/ here. */
    public static void main(String[] args) throws Exception {
        List<String> paths = new ArrayList<>(Arrays.asList(args));
        boolean vault = paths.remove("--vault");
        run(new File("."), new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out, vault,
                paths.stream().map(File::new).toArray(File[]::new));
    }

    /** Plays the lines on a server in root, as main does, and returns all that it printed. */
    public static String run(File root, String lines, boolean vault, File... plugins) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        run(root, new StringReader(lines), new PrintStream(bytes, true, StandardCharsets.UTF_8), vault, plugins);
        return bytes.toString(StandardCharsets.UTF_8);
    }

    public static void run(File root, Reader in, PrintStream out, boolean vault, File... plugins) throws Exception {
        Logger rootLogger = Logger.getLogger("");
        Handler[] previous = rootLogger.getHandlers();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Arrays.stream(previous).forEach(rootLogger::removeHandler);
        rootLogger.addHandler(handler);
        try {
            Server server = new Server(root, out);
            if (vault) {
                server.pluginManager.addPlugin(JavaPlugin.create(Vault.class,
                        new PluginDescriptionFile(Map.of("name", "Vault", "version", "1.0")), server.dataFolder("Vault")));
            }
            for (File plugin : plugins) {
                server.load(plugin);
            }
            server.pluginManager.getPlugins().forEach(server.pluginManager::enablePlugin);
            BufferedReader reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null && !line.trim().equals("stop")) {
                server.play(line.trim());
                server.scheduler.waitUntilIdle();
            }
            List<JavaPlugin> loaded = new ArrayList<>(server.pluginManager.getPlugins());
            Collections.reverse(loaded);
            loaded.forEach(server.pluginManager::disablePlugin);
        } finally {
            rootLogger.removeHandler(handler);
            Arrays.stream(previous).forEach(rootLogger::addHandler);
        }
    }

    /** A plug-in's own class loader looks in its jar first, so each start gets fresh classes. */
    private void load(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, Server.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) {
                        return loaded;
                    }
                    try {
                        return findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        PluginDescriptionFile description;
        try (InputStream yaml = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(new Yaml().load(yaml));
        }
        pluginManager.addPlugin(JavaPlugin.create(loader.loadClass(description.getMain()), description,
                dataFolder(description.getName())));
    }

    private File dataFolder(String pluginName) {
        return new File(new File(root, "plugins"), pluginName);
    }

    private void play(String line) {
        try {
            String[] words = line.split("\\s+");
            Matcher chat = CHAT.matcher(line);
            if (line.isEmpty()) {
                return;
            } else if (line.startsWith("/")) {
                dispatchCommand(console, line.substring(1));
            } else if (words[0].equals("join") && words.length >= 2) {
                join(words[1], words.length > 2 ? words[2] : "127.0.0.1", words.length > 3 ? words[3] : "ALLOWED",
                        words.length > 4 && words[4].equals("login"));
            } else if (words[0].equals("op") && words.length == 2) {
                ops.add(words[1].toLowerCase());
            } else if (words[0].equals("quit") && words.length == 2) {
                quit(online(words[1]));
            } else if (chat.matches()) {
                chat(online(chat.group(1)), chat.group(2));
            } else if (words.length >= 3) {
                act(online(words[0]), words);
            } else {
                console.sendMessage("Unknown line: " + line);
            }
        } catch (IllegalArgumentException e) {
            // A player who is not online, or a material, number or result that the line gets wrong.
            console.sendMessage(e.getMessage());
        } catch (RuntimeException | java.io.IOException e) {
            logger.log(Level.SEVERE, "Could not play the line \"" + line + "\"", e);
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** The result refuses the player at pre-login, or at login (as the server does for bans) when atLogin. */
    private void join(String name, String ip, String result, boolean atLogin) throws java.io.IOException {
        PlayerLoginEvent.Result loginResult = PlayerLoginEvent.Result.valueOf(atLogin ? result : "ALLOWED");
        AsyncPlayerPreLoginEvent preLogin = pluginManager.callEvent(new AsyncPlayerPreLoginEvent(
                InetAddress.getByName(ip), AsyncPlayerPreLoginEvent.Result.valueOf(atLogin ? "ALLOWED" : result)));
        if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            logger.info(name + " [" + preLogin.getAddress() + "] was refused: " + preLogin.getLoginResult());
            return;
        }
        Player player = new Player(this, name, new Location(world, 0, 64, 0));
        if (pluginManager.callEvent(new PlayerLoginEvent(player, preLogin.getAddress(), loginResult)).getResult()
                != PlayerLoginEvent.Result.ALLOWED) {
            logger.info(name + " [" + preLogin.getAddress() + "] was refused at login: " + loginResult);
            return;
        }
        players.put(name.toLowerCase(), player);
        logger.info(name + " [" + preLogin.getAddress() + "] logged in");
    }

    private void quit(Player player) {
        PlayerQuitEvent event = pluginManager.callEvent(
                new PlayerQuitEvent(player, "\u00A7e" + player.getName() + " left the game"));
        players.remove(player.getName().toLowerCase());
        if (event.getQuitMessage() != null) {
            broadcastMessage(event.getQuitMessage());
        }
    }

    private void chat(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, text));
            dispatchCommand(player, event.getMessage().substring(1));
        } else {
            AsyncPlayerChatEvent event = pluginManager.callEvent(new AsyncPlayerChatEvent(player, text));
            if (!event.isCancelled()) {
                print("[chat] ", String.format(event.getFormat(), player.getName(), event.getMessage()));
            }
        }
    }

    /** NAME at X Y Z, and NAME break|place|empty|use MATERIAL [X Y Z]. */
    private void act(Player player, String[] words) {
        boolean at = words[1].equals("at");
        int first = at ? 2 : 3;
        Location location = words.length == first + 3 ? new Location(world, Double.parseDouble(words[first]),
                Double.parseDouble(words[first + 1]), Double.parseDouble(words[first + 2])) : null;
        Material material = at ? null : Material.valueOf(words[2]);
        // The stand-in world keeps no blocks, so a clicked block's own type is unknown (null).
        Block clicked = location == null ? null : new Block(location, null);
        if (at && location != null) {
            player.setLocation(location);
        } else if (words[1].equals("break") && location != null) {
            pluginManager.callEvent(new BlockBreakEvent(new Block(location, material), player));
        } else if (words[1].equals("place") && location != null) {
            pluginManager.callEvent(new BlockPlaceEvent(new Block(location, material), player));
        } else if (words[1].equals("empty") && location != null) {
            pluginManager.callEvent(new PlayerBucketEmptyEvent(player, clicked, material));
        } else if (words[1].equals("use") && (location != null || words.length == 3)) {
            pluginManager.callEvent(new PlayerInteractEvent(player, material, clicked));
        } else {
            console.sendMessage("Unknown line: " + String.join(" ", words));
        }
    }

    /** Runs a command line (without its '/') for the sender, as Bukkit does. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0];
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            // Bukkit tests the command's permission before its executor runs and wraps anything
            // the executor throws in a CommandException. Neither happens here, and this returns
            // nothing where Bukkit's dispatchCommand returns a boolean.
            if (plugin.isEnabled() && command != null && command.getExecutor() != null) {
                if (!command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))
                        && !command.getUsage().isEmpty()) {
                    sender.sendMessage(command.getUsage().replace("<command>", label));
                }
                return;
            }
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
    }

    /** Prints each line of the text after the prefix, e.g. "[alice] ". */
    public void print(String prefix, String text) {
        synchronized (out) {
            for (String line : text.split("\n")) {
                out.println(prefix + line);
            }
        }
    }

    /**
     * Bukkit's broadcastMessage sends to each permitted player and the console and returns how
     * many got it; here it prints once, under one prefix, and returns nothing.
     */
    public void broadcastMessage(String message) {
        print("[broadcast] ", message);
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public Player[] getOnlinePlayers() {
        synchronized (players) {
            return players.values().toArray(new Player[0]);
        }
    }

    /**
     * Bukkit's getPlayer also accepts the start of a name and picks the closest online match; here
     * only the whole name, in any case, finds a player.
     */
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public Logger getLogger() {
        return logger;
    }
}
