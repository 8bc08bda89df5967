// Stand-in of the Paper API for this project: org.bukkit.scheduler.BukkitTask.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
