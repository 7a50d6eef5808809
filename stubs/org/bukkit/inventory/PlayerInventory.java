// Stand-in for the game server's API (Bukkit 1.21): a player's inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface PlayerInventory {

    /** Never null: an empty hand holds AIR. */
    ItemStack getItemInMainHand();

    ItemStack getItemInOffHand();

    void setItemInMainHand(ItemStack item);

    void setItemInOffHand(ItemStack item);

    /** Stores the items; gives back those that did not fit, by their index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
}
