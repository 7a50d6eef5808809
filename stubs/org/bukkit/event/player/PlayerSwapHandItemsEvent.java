// Stand-in for the game server's API (Bukkit 1.21): the swap-hand key; cancelled, the items stay.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerSwapHandItemsEvent extends Event {

    private final Player player;

    public PlayerSwapHandItemsEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
