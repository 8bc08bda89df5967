// Stand-in server for this project: loads the plugin as a Paper server would and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Does the host's part for the one plugin whose plugin.yml is on the classpath: its plugin manager,
 * scheduler, console and players. The thread that creates it is the primary thread.
 */
public class StandInServer implements PluginManager, BukkitScheduler, ConsoleCommandSender {

    private static volatile StandInServer current;

    private final File folder;
    private final Thread primary = Thread.currentThread();
    private final ExecutorService async = Executors.newSingleThreadExecutor();
    private final Queue<Task> pending = new ConcurrentLinkedQueue<>();
    private final List<Task> timers = new CopyOnWriteArrayList<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<UUID, StandInPlayer> players = new ConcurrentHashMap<>();
    private final List<String> output = Collections.synchronizedList(new ArrayList<>());
    private final YamlConfiguration description;
    private final JavaPlugin plugin;
    private long tick;

    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private record Offline(UUID getUniqueId, String getName) implements OfflinePlayer {
        @Override
        public boolean isOnline() {
            return false;
        }
    }

    private final class Task implements BukkitTask {
        private final Runnable body;
        private final long period;
        private long next;

        private Task(Runnable body, long next, long period) {
            this.body = body;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            pending.remove(this);
            timers.remove(this);
        }
    }

    /** Reads plugin.yml from the classpath, creates its main class with folder as the server folder and enables it. */
    public StandInServer(File folder) {
        this.folder = folder;
        current = this;
        try (Reader reader = new InputStreamReader(StandInServer.class.getClassLoader().getResourceAsStream("plugin.yml"),
                StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
            plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load the plugin", e);
        }
        plugin.onEnable();
        runPending();
    }

    public static StandInServer current() {
        return current;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                server.print("[server] " + e);
            }
        }
        server.stop();
    }

    /** Runs one console line of the stand-in's design. */
    public void handle(String line) {
        String[] w = line.split(" ", 3);
        String rest = w.length > 2 ? w[2] : "";
        switch (w[0]) {
            case "join" -> join(w[1], rest.isBlank() ? new String[0] : rest.trim().split(" +"));
            case "quit" -> quit(w[1]);
            case "chat" -> chat(w[1], rest);
            case "cmd" -> command(w[1], rest);
            case "console" -> console(line.split(" ", 2)[1]);
            case "tab" -> tab(w[1], rest);
            case "click" -> click(w[1], Integer.parseInt(rest.trim()));
            case "show" -> show(w[1]);
            case "wait" -> waitSeconds(Double.parseDouble(w[1]));
            case "" -> { }
            default -> print("[server] Unknown console line: " + line);
        }
    }

    public StandInPlayer join(String name, String... permissions) {
        // No join event fires, and quit fires none either, unlike Paper; a player who quits stays
        // in the map, so offlinePlayer still finds them.
        StandInPlayer player = new StandInPlayer(this, name, Set.copyOf(Arrays.asList(permissions)));
        players.put(player.getUniqueId(), player);
        return player;
    }

    public void quit(String name) {
        player(name).quit();
    }

    /** The player chats; returns whether the line was shown, that is, not cancelled. */
    public boolean chat(String name, String text) {
        StandInPlayer player = player(name);
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        onAsyncThread(() -> callEvent(event));
        if (!event.isCancelled()) print("<" + name + "> " + text);
        runPending();
        return !event.isCancelled();
    }

    /** The player types /line. */
    public void command(String name, String line) {
        player(name).performCommand(line);
        runPending();
    }

    public void console(String line) {
        dispatch(this, line);
        runPending();
    }

    /** The completions of the player's partial command line. */
    public List<String> tab(String name, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = plugin.getCommand(parts[0]);
        List<String> result = command == null ? List.of()
                : command.tabComplete(player(name), parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        print("[completions] " + String.join(", ", result));
        return result;
    }

    /** The player clicks a slot of the inventory they have open. */
    public void click(String name, int slot) {
        StandInPlayer player = player(name);
        if (player.view() == null) throw new IllegalStateException(name + " has no inventory open");
        // Only the event fires: unlike Paper, no item ever moves, whether a handler cancels the
        // click or not.
        callEvent(new InventoryClickEvent(player.view(), player, slot));
        runPending();
    }

    /** The player's open inventory: its title, then each filled slot. */
    public String show(String name) {
        InventoryView view = player(name).view();
        String text = view == null ? name + " has no inventory open" : ((StandInInventory) view.getTopInventory()).describe();
        print(text);
        return text;
    }

    /** Runs that many seconds of ticks, 20 a second and each 50 ms long, with the timers due in each. */
    public void waitSeconds(double seconds) {
        // Ticks pass only here, so timers never run outside a wait. With 1 second, 20 ticks run,
        // and a timer made at tick 0 with delay 0 and period 20 runs at ticks 1 and 20.
        for (long i = Math.round(seconds * 20); i > 0; i--) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            tick++;
            for (Task timer : timers) {
                if (timer.next > tick) continue;
                // A negative period repeats every tick here, where Paper runs such a task once; a
                // zero period means every tick in both.
                timer.next += Math.max(1, timer.period);
                // Each due timer runs on the one async thread while the tick waits, so timers
                // never overlap each other or the primary thread, unlike Paper's async pool.
                onAsyncThread(timer.body);
            }
            runPending();
        }
    }

    public void stop() {
        plugin.onDisable();
        async.shutdownNow();
    }

    /** Every line the server printed, oldest first. */
    public List<String> output() {
        return output;
    }

    public File folder() {
        return folder;
    }

    public YamlConfiguration description() {
        return description;
    }

    public synchronized void print(String line) {
        output.add(line);
        System.out.println(line);
    }

    static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    public boolean isPrimaryThread() {
        return Thread.currentThread() == primary;
    }

    private void onAsyncThread(Runnable body) {
        try {
            async.submit(body).get();
        } catch (ExecutionException e) {
            // Rethrows the exception of a task or handler to the console line, where Paper's
            // scheduler would log it and carry on.
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the tasks handed to runTask, and those that they hand on, on the primary thread. */
    private void runPending() {
        // A runTask call made by a pending task runs in this same loop, while Paper waits for the
        // next tick. Draining happens only after onEnable, the chat, cmd, console and click lines,
        // and each tick.
        for (Task task = pending.poll(); task != null; task = pending.poll()) task.body.run();
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = onlinePlayer(name);
        if (player == null) throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    public List<StandInPlayer> onlinePlayers() {
        return players.values().stream().filter(StandInPlayer::isOnline).toList();
    }

    /** The online player of that name, in any case, or null. */
    public StandInPlayer onlinePlayer(String name) {
        return onlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A player the server saw, else the offline-mode UUID of that name. */
    public OfflinePlayer offlinePlayer(String name) {
        OfflinePlayer seen = players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
        return seen != null ? seen : new Offline(StandInPlayer.offlineUuid(name), name);
    }

    /** A player the server saw, else one whose name is null. */
    public OfflinePlayer offlinePlayer(UUID uuid) {
        OfflinePlayer seen = players.get(uuid);
        return seen != null ? seen : new Offline(uuid, null);
    }

    /** Runs a command line of the plugin's, or prints one that no plugin here registered. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        PluginCommand command = plugin.getCommand(parts[0]);
        if (command == null) {
            // Unlike Paper, which sends an unknown-command message and returns false, this only
            // prints the line and returns true.
            print("[" + (sender == this ? "console" : sender.getName()) + " ran] " + line);
            return true;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // getMethods finds only public handlers, while Paper also registers non-public ones
        // declared on the listener class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) handlers.add(new Handler(listener, method, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    @Override
    public boolean isPluginEnabled(String name) {
        // Reports PlaceholderAPI as enabled although it is not loaded.
        return name.equals("PlaceholderAPI") || name.equals(plugin.getName());
    }

    @Override
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                // A handler's exception stops the event and reaches the caller, while Paper logs
                // it and calls the remaining handlers.
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin owner, Runnable body) {
        // A one-shot task waits in the pending queue, not for a tick number, so it has no due tick.
        Task task = new Task(body, 0, 0);
        pending.add(task);
        return task;
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin owner, Runnable body, long delay, long period) {
        Task task = new Task(body, tick + delay, period);
        timers.add(task);
        return task;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void sendMessage(Component message) {
        print("[console] " + plain(message));
    }
}
