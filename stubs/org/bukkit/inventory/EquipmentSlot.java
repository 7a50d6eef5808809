// Stand-in for the game server's API (Bukkit 1.21): the hands.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
