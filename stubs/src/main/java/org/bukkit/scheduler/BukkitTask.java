// Stand-in for the Bukkit API's BukkitTask: a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
