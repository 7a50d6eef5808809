// Stand-in for the game server's API (Bukkit 1.21):
// an event; every one here can be cancelled, so the flag is kept on the base class.
package org.bukkit.event;

public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
