// Stand-in for the game server's API (Bukkit 1.21): what calls the plug-ins' event handlers.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers each of the listener's @EventHandler methods for the event type it takes. */
    void registerEvents(Listener listener, Plugin plugin);
}
