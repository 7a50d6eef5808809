// Stand-in for the game server's API (Bukkit 1.21): a command.
package org.bukkit.command;

public abstract class Command {}
