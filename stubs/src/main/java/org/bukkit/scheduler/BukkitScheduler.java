// Stand-in for the server API: runs the timer tasks as ticks pass.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

public class BukkitScheduler {

    final List<BukkitRunnable> tasks = new ArrayList<>();
    long currentTick;

    // Lets the ticks pass, twenty a second; on each, every task that is due runs.
    public void runTicks(int ticks) {
        // Only this stub has runTicks; Bukkit's scheduler advances with the server's own ticks.
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            for (BukkitRunnable task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.nextTick == currentTick) {
                    task.nextTick += task.period;
                    task.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }
}
