// Stand-in for the game server's API (Bukkit 1.21): sounds.
package org.bukkit;

public enum Sound { ENTITY_WIND_CHARGE_WIND_BURST, ITEM_MACE_SMASH_AIR, ENTITY_PLAYER_ATTACK_SWEEP }
