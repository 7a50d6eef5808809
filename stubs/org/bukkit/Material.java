// Stand-in for the game server's API (Bukkit 1.21): item types.
package org.bukkit;

public enum Material { AIR, MACE, DIAMOND_SWORD, STONE, WIND_CHARGE }
