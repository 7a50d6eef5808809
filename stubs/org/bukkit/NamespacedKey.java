// Stand-in for the game server's API (Bukkit 1.21):
// a key under a plug-in's name, equal to another with the same name (lower case) and key.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
