// Stand-in for the game server's API (Bukkit 1.21): the server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    PluginManager getPluginManager();

    /** The online player with that whole name, case ignored, or null. */
    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    BukkitScheduler getScheduler();
}
