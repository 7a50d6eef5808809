// Stand-in for the game server, which no registry here serves: it loads the plug-in from
// plugin.yml, and its console plays the server's and the players' part, a line at a time.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Acts as the server, the plug-in manager and the scheduler at once: start loads the plug-in that
 * plugin.yml names, and then each console line passed to handle first runs the tasks that have
 * fallen due, then fires an event or runs a command. Unlike Bukkit, whose scheduler runs tasks
 * from its own tick loop, tasks here run only when handle or a wait line runs, timed by the wall
 * clock.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler {

    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private record Task(long due, Runnable task) implements BukkitTask {}

    private final File folder;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private JavaPlugin plugin;

    private final World world = new World() {
        @Override
        public void spawnParticle(Particle particle, Location location, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra) {
            print("world", "particle " + particle + ", count " + count);
        }

        @Override
        public void playSound(Location location, Sound sound, float volume, float pitch) {
            print("world", "sound " + sound + ", volume " + volume);
        }
    };

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { print("console", message); }

        @Override
        public boolean hasPermission(String name) { return true; }

        @Override
        public String getName() { return "console"; }
    };

    /** A server whose plug-ins keep their data under folder/plugins. */
    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("target/server"));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot run that line: " + e);
            }
        }
        server.stop();
    }

    /** Loads the plug-in as a server does: plugin.yml, its main class, its data folder, onEnable. */
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    public void stop() { plugin.onDisable(); }

    /** Runs one console line, after the tasks that have fallen due. README lists the lines. */
    public void handle(String line) {
        runDueTasks();
        String[] words = line.strip().split("\\s+");
        String[] rest = line.stripLeading().split(" ", 3);
        Player player = words.length > 1 ? getPlayerExact(words[1]) : null;
        StandInPlayer standIn = (StandInPlayer) player;
        switch (words[0]) {
            case "" -> {}
            case "join" -> {
                players.put(words[1].toLowerCase(Locale.ROOT),
                        new StandInPlayer(words[1], words.length > 2 && words[2].equals("op"), world));
                System.out.println(words[1] + " joined the game");
            }
            case "hold" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase(Locale.ROOT)));
                if (words.length > 3 && words[3].equals("off")) player.getInventory().setItemInOffHand(item);
                else player.getInventory().setItemInMainHand(item);
            }
            case "sneak" -> standIn.sneaking = words[2].equals("on");
            case "look" -> {
                standIn.yaw = Float.parseFloat(words[2]);
                standIn.pitch = Float.parseFloat(words[3]);
            }
            case "click" -> {
                Action action = Action.valueOf((words[2] + "_click_" + words[3]).toUpperCase(Locale.ROOT));
                // The game fires a right click for each hand, and sends a click into the air cancelled.
                for (EquipmentSlot hand : words[2].equals("right") ? EquipmentSlot.values() : new EquipmentSlot[] {EquipmentSlot.HAND}) {
                    PlayerInteractEvent event = new PlayerInteractEvent(player, action, hand);
                    event.setCancelled(words[3].equals("air"));
                    callEvent(event);
                }
            }
            case "swap" -> {
                PlayerInventory inventory = player.getInventory();
                ItemStack main = inventory.getItemInMainHand();
                if (!callEvent(new PlayerSwapHandItemsEvent(player)).isCancelled()) {
                    inventory.setItemInMainHand(inventory.getItemInOffHand());
                    inventory.setItemInOffHand(main);
                }
            }
            case "fall" -> {
                boolean cancelled = callEvent(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL)).isCancelled();
                print(player.getName(), "fall damage " + words[2] + (cancelled ? " cancelled" : " taken"));
            }
            case "as" -> dispatch(player, rest[2]);
            case "tab" -> {
                String[] typed = rest[2].replaceFirst("^/", "").split(" ", -1);
                PluginCommand command = plugin.getCommand(typed[0]);
                CommandSender sender = words[1].equals("console") ? console : player;
                List<String> completions = command == null ? List.of()
                        : command.tabComplete(sender, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                print(sender.getName(), "completions: " + String.join(", ", completions));
            }
            case "wait" -> {
                try {
                    Thread.sleep(Long.parseLong(words[1]) * 50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                runDueTasks();
            }
            default -> dispatch(console, line.strip());
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] typed = commandLine.replaceFirst("^/", "").split(" ");
        PluginCommand command = plugin.getCommand(typed[0]);
        if (command == null) sender.sendMessage("Unknown command: " + typed[0]);
        else command.execute(sender, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
    }

    /** Prints a line as the one it is for sees it; colour codes are dropped. */
    static void print(String who, String text) {
        System.out.println("[" + who + "] " + text.replaceAll("\u00A7.", ""));
    }

    // ---------------------------------------------------------------- //
    //  Server                                                            //
    // ---------------------------------------------------------------- //

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return players.values(); }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    // ---------------------------------------------------------------- //
    //  Events                                                            //
    // ---------------------------------------------------------------- //

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null) handlers.add(new Handler(listener, method, annotation));
        }
        // A stable sort keeps the order of registration within one priority.
        handlers.sort((a, b) -> a.annotation().priority().compareTo(b.annotation().priority()));
    }

    /** Hands the event to each handler that takes its type, in priority order, and returns it. */
    public <T extends Event> T callEvent(T event) {
        // Bukkit's callEvent returns nothing; this one returns the event, so a caller such as swap
        // or fall can read isCancelled straight after.
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            if (handler.annotation().ignoreCancelled() && event.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                // Unlike Bukkit, which logs an exception from a handler and goes on to the next
                // handler, a handler that throws here ends the call wrapped in this exception, and
                // the later handlers are not called.
                throw new IllegalStateException(e);
            }
        }
        return event;
    }

    // ---------------------------------------------------------------- //
    //  Scheduler                                                         //
    // ---------------------------------------------------------------- //

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        // The delay becomes a wall-clock deadline at 50 ms a tick, so a delay of 20 falls due one
        // second later; Bukkit counts server ticks instead.
        Task scheduled = new Task(System.currentTimeMillis() + delay * 50, task);
        tasks.add(scheduled);
        return scheduled;
    }

    private void runDueTasks() {
        long now = System.currentTimeMillis();
        List<Task> due = tasks.stream().filter(t -> t.due() <= now).toList();
        tasks.removeAll(due);
        due.forEach(t -> t.task().run());
    }
}
