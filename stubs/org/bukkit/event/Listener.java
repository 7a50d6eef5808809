// Stand-in for the game server's API (Bukkit 1.21): a class holding event handlers.
package org.bukkit.event;

public interface Listener {}
