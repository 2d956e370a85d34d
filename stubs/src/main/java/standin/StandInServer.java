// Stand-in for a Minecraft server: it loads one plugin jar as a server does, holds the world
// "world", runs scheduled tasks on a clock of 20 ticks a second and hands console lines to the
// plugin's commands. A line ending in a tab asks for completions; "stop" ends the server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.jar.JarFile;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class StandInServer implements Server, BukkitScheduler, ConsoleCommandSender {
    private static final long TICK_NANOS = 50_000_000L;

    private final List<World> worlds = List.of(new World("world"));
    private final List<Task> tasks = new ArrayList<>();
    private final BlockingQueue<String> consoleLines = new LinkedBlockingQueue<>();
    private long currentTick;
    private JavaPlugin plugin;

    public static void main(String[] args) throws InterruptedException {
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.load(new File(args[0]));
        server.run();
    }

    private void load(File jar) {
        try {
            PluginDescriptionFile description;
            try (JarFile file = new JarFile(jar)) {
                description = new PluginDescriptionFile(file.getInputStream(file.getEntry("plugin.yml")));
            }
            sendMessage("Loading " + description.getName() + " v" + description.getVersion());
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin loaded = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
            loaded.init(description, new File("plugins", description.getName()), loader);
            sendMessage("Enabling " + description.getName() + " v" + description.getVersion());
            loaded.setEnabled(true);
            plugin = loaded;
        } catch (Throwable e) {
            sendMessage("Could not load '" + jar + "'");
            e.printStackTrace(System.out);
        }
    }

    private void run() throws InterruptedException {
        Thread reader = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    consoleLines.add(line);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        sendMessage("Done! Type \"stop\" to stop the server.");
        long nextTick = System.nanoTime();
        while (true) {
            for (String line = consoleLines.poll(); line != null; line = consoleLines.poll()) {
                if (line.trim().equalsIgnoreCase("stop")) {
                    stop();
                    return;
                }
                dispatch(line);
            }
            tick();
            nextTick += TICK_NANOS;
            Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
        }
    }

    private void dispatch(String line) {
        if (line.isBlank()) {
            return;
        }
        boolean complete = line.endsWith("\t");
        String[] words = (complete ? line.substring(0, line.length() - 1) : line).split(" ", -1);
        PluginCommand command = plugin == null ? null : plugin.getCommand(words[0]);
        if (command == null) {
            sendMessage("Unknown command: " + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        try {
            if (complete) {
                sendMessage("Completions: " + command.tabComplete(this, words[0], args));
            } else {
                command.execute(this, words[0], args);
            }
        } catch (Throwable e) {
            sendMessage("An internal error occurred while running: " + line);
            e.printStackTrace(System.out);
        }
    }

    private void tick() {
        List<Task> due = new ArrayList<>();
        synchronized (this) {
            tasks.removeIf(task -> task.cancelled);
            for (Task task : tasks) {
                if (task.nextRun <= currentTick) {
                    due.add(task);
                }
            }
            currentTick++;
        }
        for (Task task : due) {
            try {
                task.runnable.run();
            } catch (Throwable e) {
                sendMessage("A scheduled task threw an exception");
                e.printStackTrace(System.out);
            }
            // A period of zero or less runs the task only once, whereas Bukkit treats a timer
            // period of 0 as every tick.
            if (task.period > 0) {
                task.nextRun += task.period;
            } else {
                task.cancel();
            }
        }
    }

    private void stop() {
        sendMessage("Stopping the server");
        if (plugin != null) {
            plugin.setEnabled(false);
        }
        System.exit(0);
    }

    private synchronized BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(0, delay), period);
        tasks.add(task);
        return task;
    }

    /**
     * The plugin argument is ignored here and in runTaskTimer, with no null check, while Bukkit
     * refuses tasks from a disabled plugin with IllegalPluginAccessException.
     */
    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(task, 0, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, period);
    }

    @Override
    public List<World> getWorlds() {
        return worlds;
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public String getName() {
        return "StandInServer";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean getOnlineMode() {
        return false;
    }

    @Override
    public Collection<?> getOnlinePlayers() {
        return Collections.emptyList();
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
