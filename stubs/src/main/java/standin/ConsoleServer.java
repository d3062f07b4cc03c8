// Stand-in for a Minecraft server: loads the plugins, reads console lines, delivers events, runs ticks.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Animals;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager, BukkitScheduler {

    private final File folder;
    private final PrintStream out;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    private final Set<String> online = new HashSet<>();
    private List<Runnable> tasks = new ArrayList<>();

    public ConsoleServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
    }

    // Argument: the folder whose plugins/ holds the jars.
    public static void main(String[] args) throws Exception {
        ConsoleServer server = new ConsoleServer(new File(args[0]),
                new PrintStream(System.out, true, StandardCharsets.UTF_8));
        for (File jar : new File(args[0], "plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, ConsoleServer.class.getClassLoader()));
        }
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        String line;
        while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("stop")) {
            server.handle(line);
            server.tick();
        }
        server.stop();
    }

    // Reads plugin.yml through the loader and enables its main class.
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        String name = (String) description.get("name");
        Map<String, PluginCommand> own = new HashMap<>();
        ((Map<?, ?>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(command -> own.put(command.toString(), new PluginCommand()));
        commands.putAll(own);
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + name), own);
        plugin.onEnable();
        plugins.add(plugin);
    }

    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(new ConsolePlayer(words[1]).getUniqueId());
            // Runs on the calling thread, where Bukkit fires this event off the main thread.
            callEvent(event);
            if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
                online.add(words[1]);
                out.println(words[1] + " joined the game");
            } else {
                out.println(words[1] + " could not join: " + event.getKickMessage());
            }
        } else if (words[0].equals("op")) {
            ops.add(words[1]);
        } else if (words[0].equals("kill")) {
            Player killer = words[1].equals("-") ? null : new ConsolePlayer(words[1]);
            String name = words.length > 3 ? String.join(" ", Arrays.copyOfRange(words, 3, words.length)) : null;
            callEvent(new EntityDeathEvent(words[2].equals("animal") ? new Animal(name, killer)
                    : new Creature(name, killer)));
        } else if (commands.containsKey(words[0])) {
            commands.get(words[0]).execute(out::println, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else if (!words[0].isEmpty()) {
            out.println("Unknown command: " + words[0]);
        }
    }

    public void tick() {
        List<Runnable> due = tasks;
        tasks = new ArrayList<>();
        due.forEach(Runnable::run);
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        // Leaves handlers and queued tasks in place, where Bukkit unregisters a disabled plugin's
        // listeners and cancels its tasks.
        plugins.clear();
    }

    private void callEvent(Object event) {
        // Handlers run in registration order; Bukkit sorts them by priority.
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (!handler.getKey().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getKey().invoke(handler.getValue(), event);
            } catch (ReflectiveOperationException e) {
                // Ends the dispatch, where Bukkit logs a failing handler and carries on with the
                // rest.
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, where Bukkit also takes the listener's non-public handler
        // methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(method, listener));
            }
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() { };
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return new ConsolePlayer(name);
    }

    // Received by the console and the online players.
    @Override
    public int broadcastMessage(String message) {
        out.println("[Broadcast] " + message);
        return 1 + online.size();
    }

    private record Creature(String getCustomName, Player getKiller) implements LivingEntity {
    }

    private record Animal(String getCustomName, Player getKiller) implements Animals {
    }

    private class ConsolePlayer implements Player {

        private final String name;

        ConsolePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        // The offline-mode id.
        @Override
        public UUID getUniqueId() {
            return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        }

        // Operators have every permission.
        @Override
        public boolean hasPermission(String permission) {
            return ops.contains(name);
        }

        @Override
        public void kickPlayer(String message) {
            online.remove(name);
            out.println(name + " was kicked: " + message);
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        @Override
        public String getCustomName() {
            return null;
        }

        @Override
        public Player getKiller() {
            return null;
        }
    }
}
