// Stand-in for Paper's server: the scheduler; tasks run only when the server is told to tick.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class Scheduler implements BukkitScheduler {
    private final StandinServer server;
    private final List<Task> tasks = new ArrayList<>();
    private int nextId = 1;

    Scheduler(StandinServer server) { this.server = server; }

    final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Plugin owner;
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled, done;

        Task(Plugin owner, Runnable runnable, long delay, long period) {
            this.owner = owner; this.runnable = runnable; this.period = period;
            nextRun = server.getCurrentTick() + Math.max(1, delay);
        }

        @Override public int getTaskId() { return id; }
        @Override public void cancel() { cancelled = true; }
    }

    private Task add(Plugin plugin, Runnable r, long delay, long period) {
        if (plugin == null) throw new IllegalArgumentException("Plugin cannot be null");
        if (!plugin.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(plugin, r, delay, period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return add(plugin, task, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A negative period repeats every tick here; Bukkit runs such a task only once.
        return add(plugin, task, delay, Math.max(1, period));
    }
    @Override public void cancelTask(int taskId) { tasks.forEach(t -> { if (t.id == taskId) t.cancel(); }); }

    void cancelTasks(Plugin plugin) { tasks.forEach(t -> { if (t.owner == plugin) t.cancel(); }); }

    /** Runs, in order, every task due at this tick; repeating tasks are due again a period later. */
    void heartbeat(int tick) {
        tasks.removeIf(t -> t.cancelled || t.done);
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (t.nextRun <= tick) due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.nextRun).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled || t.done) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                server.error("Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
            if (t.period > 0) t.nextRun = tick + t.period; else t.done = true;
        }
        tasks.removeIf(t -> t.cancelled || t.done);
    }
}
