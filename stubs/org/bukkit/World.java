// Stand-in for the game server's API (Bukkit 1.21): a world.
package org.bukkit;

public interface World {

    void spawnParticle(Particle particle, Location location, int count,
                       double offsetX, double offsetY, double offsetZ, double extra);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
