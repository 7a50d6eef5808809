// Stand-in for the game server's API (Bukkit 1.21): a being in a world.
package org.bukkit.entity;

public interface Entity {}
