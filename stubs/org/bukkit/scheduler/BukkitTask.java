// Stand-in for the game server's API (Bukkit 1.21): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {}
