// Stand-in for the game server's API (Bukkit 1.21): particle types.
package org.bukkit;

public enum Particle { CLOUD, GUST, FLAME, EXPLOSION }
