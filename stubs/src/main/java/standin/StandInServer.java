// The stand-in server (stubs/, not a Minecraft server): loads one plug-in from its plugin.yml beside the
// stand-ins for Vault, BKMinigames and BKPermissions that its options name, enables it, and turns each
// input line into one action of a player, the console or BKMinigames. The README lists the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer extends Server {
    private final File directory;
    private final World world = new World("world");
    private final CommandSender console = new CommandSender("console");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private BKMinigamesPlugin minigames;
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under directory/plugins. */
    public StandInServer(File directory) {
        this.directory = directory;
        worlds.put(world.getName(), world);
        Bukkit.setServer(this);
    }

    /** Arguments: the plug-in's jar, then any of Vault, BKMinigames and BKPermissions. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        StandInServer server = new StandInServer(new File("."));
        server.start(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.handle(line.trim());
        }
        server.stop();
    }

    /** Loads the named stand-ins, then the plug-in from a jar or a classes folder, and enables it. */
    public JavaPlugin start(File pluginFile, String... others) throws Exception {
        for (String name : others) {
            switch (name) {
                case "Vault" -> {
                    pluginManager.addPlugin(name, () -> true);
                    servicesManager.register(Economy.class, new VaultEconomy());
                }
                case "BKMinigames" -> pluginManager.addPlugin(name, minigames = new BKMinigamesPlugin());
                case "BKPermissions" -> pluginManager.addPlugin(name, () -> true);
                default -> throw new IllegalArgumentException("No stand-in for " + name);
            }
        }
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) command, new PluginCommand());
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File(directory, "plugins/" + name), logger(name), commands);
        pluginManager.addPlugin(name, plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void stop() {
        plugin.setEnabled(false);
    }

    /** Carries out one input line; a line that cannot be carried out is reported and skipped. */
    public void handle(String line) {
        String[] words = line.split(" +");
        try {
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "hold" -> player(words[1]).getInventory().setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
                case "click" -> pluginManager.callEvent(
                        new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block(words, 2), EquipmentSlot.HAND));
                case "sign" -> placeSign(player(words[1]), block(words, 2), line.split(" +", 6)[5]);
                case "move" -> {
                    Player player = player(words[1]);
                    Location to = location(words, 2);
                    // The player is moved after the event whatever the handlers do; on a Bukkit
                    // server a cancelled move keeps the player in place.
                    pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                    player.teleport(to);
                }
                case "cmd" -> command(words[1].equals("console") ? console : player(words[1]), Arrays.copyOfRange(words, 2, words.length));
                case "set" -> block(words, 1).setType(Material.valueOf(words[4]));
                case "count" -> count(words);
                case "wand" -> minigames.getWandManager().select(player(words[1]), location(words, 2), location(words, 5));
                case "minigame" -> {
                    Player[] players = Arrays.stream(words, 2, words.length).map(this::player).toArray(Player[]::new);
                    if (!minigames.getAPI().startGame(words[1], players)) {
                        System.out.println("[BKMinigames] no game " + words[1]);
                    }
                }
                default -> System.out.println("Unknown line: " + line);
            }
        } catch (RuntimeException e) {
            System.out.println("Cannot do '" + line + "': " + e);
        }
    }

    private void join(String name, boolean op) {
        players.put(name.toLowerCase(), new Player(name, op, new Location(world, 0, 64, 0)));
        System.out.println(name + " joined at 0 64 0" + (op ? " as op" : ""));
    }

    private void placeSign(Player player, Block block, String text) {
        String[] lines = {"", "", "", ""};
        String[] typed = text.split("\\|", 4);
        System.arraycopy(typed, 0, lines, 0, typed.length);
        SignChangeEvent event = new SignChangeEvent(player, lines);
        pluginManager.callEvent(event);
        String where = "[world] sign at " + block.getX() + " " + block.getY() + " " + block.getZ();
        if (event.isCancelled()) {
            System.out.println(where + " cancelled");
        } else {
            block.setSign(event.getLines());
            System.out.println(where + ": " + String.join(" | ", event.getLines()));
        }
    }

    private void command(CommandSender sender, String[] typed) {
        String label = typed[0].replaceFirst("^/", "");
        PluginCommand command = commands.get(label);
        if (command == null) {
            sender.sendMessage("Unknown command: " + label);
        } else {
            command.getExecutor().onCommand(sender, command, label, Arrays.copyOfRange(typed, 1, typed.length));
        }
    }

    private void count(String[] words) {
        Map<Material, Integer> counts = new EnumMap<>(Material.class);
        int[] c = Arrays.stream(words, 1, 7).mapToInt(Integer::parseInt).toArray();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    counts.merge(world.getBlockAt(x, y, z).getType(), 1, Integer::sum);
                }
            }
        }
        System.out.println("[world] count " + String.join(" ", Arrays.copyOfRange(words, 1, 7)) + ": " + counts);
    }

    private Player player(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private Block block(String[] words, int index) {
        return world.getBlockAt(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]), Integer.parseInt(words[index + 2]));
    }

    private Location location(String[] words, int index) {
        return new Location(world, Double.parseDouble(words[index]), Double.parseDouble(words[index + 1]),
                Double.parseDouble(words[index + 2]));
    }

    private static Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }
}
