// Stand-in for the game server's API (Bukkit 1.21): a plug-in.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
