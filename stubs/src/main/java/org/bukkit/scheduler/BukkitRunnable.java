// Stand-in for the server API: a task that the scheduler runs on later ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable, BukkitTask {

    long nextTick, period;
    boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    // A delay of 0 means the next tick: the task never runs at once.
    public BukkitTask runTaskTimer(JavaPlugin plugin, long delay, long period) {
        BukkitScheduler scheduler = plugin.getServer().getScheduler();
        this.nextTick = scheduler.currentTick + Math.max(1, delay);
        this.period = period;
        // Bukkit throws if the task is already scheduled; this stub adds it again.
        scheduler.tasks.add(this);
        return this;
    }
}
