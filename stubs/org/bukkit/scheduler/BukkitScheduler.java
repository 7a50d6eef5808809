// Stand-in for the game server's API (Bukkit 1.21): the server's task timer, 20 ticks a second.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task once, on the server thread, after delay ticks of 50 ms. */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
}
