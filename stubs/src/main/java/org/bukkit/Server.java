// Stand-in for the server API: the host that loads plug-ins, lets players join, dispatches commands and runs ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final World world = new World();
    private final Map<UUID, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    // --- Plug-ins ---

    // Reads plugin.yml through the loader, registers its commands, creates its main class and enables it.
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<?, ?> names = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object name : names.keySet()) commands.put((String) name, new PluginCommand());
        Class<?> main = loader.loadClass((String) description.get("main"));
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.enable(this);
        return plugin;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    // A command line without its slash, such as "chair get".
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Bukkit lowercases the command name before the lookup, while this map lookup is
        // case-sensitive, so "Chair get" finds nothing here.
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0]);
        // An unknown name just returns false here; the real server also sends the sender an
        // unknown-command message.
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // --- Players ---

    public Player join(String name) {
        Player player = new Player(this, name, new Location(world, 0, 0, 0));
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(Player player) {
        players.remove(player.getUniqueId());
    }

    public Player getPlayer(UUID uuid) {
        return players.get(uuid);
    }

    // --- Start ---

    // Loads the plug-in jars named on the command line, has one player join and plays what the
    // player types, a line at a time: "/command", "click" (right-click in the air with the held
    // item) or "wait N" (N seconds of ticks). Prints what the player receives.
    public static void main(String[] args) throws Exception {
        Server server = new Server();
        for (String jar : args) server.loadPlugin(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}));
        Player player = server.join("Player");
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Runnable show = () -> {
            player.messages.forEach(line -> out.println(ChatColor.stripColor(line)));
            player.actionBar.forEach(line -> out.println("[action bar] " + ChatColor.stripColor(line)));
            player.messages.clear();
            player.actionBar.clear();
        };
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; show.run()) {
            if (line.startsWith("/")) {
                server.dispatchCommand(player, line.substring(1));
            } else if (line.equals("click")) {
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND));
            } else if (line.startsWith("wait ")) {
                for (int tick = 20 * Integer.parseInt(line.substring(5).trim()); tick > 0; tick--) {
                    server.getScheduler().runTicks(1);
                    show.run();
                }
            }
        }
    }
}
