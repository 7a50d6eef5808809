// Stand-in for the game server's API (Bukkit 1.21): an item's data.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta {

    PersistentDataContainer getPersistentDataContainer();
}
