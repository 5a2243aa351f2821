package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in of the server's scheduler: the stand-in server calls {@link #tick} once per tick (after each script command). */
public class BukkitScheduler {

    private final List<Runnable> tasks = new ArrayList<>();
    private final List<long[]> timers = new ArrayList<>();
    private final List<Runnable> timerTasks = new ArrayList<>();
    private long tick;

    /** Runs the task on the next tick. */
    public void runTask(final Plugin plugin, final Runnable task) {
        tasks.add(task);
    }

    /** Runs the task after delay ticks, then every period ticks. */
    public void runTaskTimer(final Plugin plugin, final Runnable task, final long delay, final long period) {
        timers.add(new long[]{tick + delay, period});
        timerTasks.add(task);
    }

    public void tick() {
        ++tick;
        final List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        due.forEach(Runnable::run);
        for (int i = 0; i < timers.size(); i++) {
            final long[] timer = timers.get(i);
            // Delay 0 first runs one period later here, not on the next tick as in Bukkit.
            if (tick >= timer[0] && (tick - timer[0]) % Math.max(1L, timer[1]) == 0L) timerTasks.get(i).run();
        }
    }
}
