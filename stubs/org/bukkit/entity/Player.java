// Stand-in for the game server's API (Bukkit 1.21): an online player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public interface Player extends Entity, CommandSender {

    UUID getUniqueId();

    PlayerInventory getInventory();

    boolean isSneaking();

    /** A copy: changing it does not move the player. */
    Location getLocation();

    World getWorld();

    void setVelocity(Vector velocity);
}
