// Stand-in for a player on the game server, which no registry here serves: a name, operator or
// not, sneaking, a facing and two hands; what it is sent, and its new velocities, are printed.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public final class StandInPlayer implements Player {

    private final String name;
    private final boolean op;
    private final World world;
    boolean sneaking;
    float yaw, pitch;

    private final PlayerInventory inventory = new PlayerInventory() {
        private ItemStack mainHand = new ItemStack(Material.AIR), offHand = new ItemStack(Material.AIR);
        private final List<ItemStack> storage = new ArrayList<>();

        @Override
        public ItemStack getItemInMainHand() { return mainHand; }

        @Override
        public ItemStack getItemInOffHand() { return offHand; }

        @Override
        public void setItemInMainHand(ItemStack item) { mainHand = item; }

        @Override
        public void setItemInOffHand(ItemStack item) { offHand = item; }

        // An empty main hand takes an item first, as the selected hotbar slot would.
        @Override
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            for (ItemStack item : items) {
                if (mainHand.getType() == Material.AIR) mainHand = item;
                else storage.add(item);
            }
            return new HashMap<>();
        }
    };

    StandInPlayer(String name, boolean op, World world) {
        this.name = name;
        this.op = op;
        this.world = world;
    }

    @Override
    public String getName() { return name; }

    // As an offline-mode server derives it, so a player who joins again is the same player.
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void sendMessage(String message) { StandInServer.print(name, message); }

    // No permission is granted one by one here: an operator has them all.
    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    @Override
    public boolean isSneaking() { return sneaking; }

    @Override
    public Location getLocation() { return new Location(world, 0.5, 64, 0.5, yaw, pitch); }

    @Override
    public World getWorld() { return world; }

    @Override
    public void setVelocity(Vector velocity) {
        // Adding 0.0 prints -0.0 as 0.00.
        StandInServer.print(name, String.format(Locale.ROOT, "velocity (%.2f, %.2f, %.2f)",
                velocity.getX() + 0.0, velocity.getY() + 0.0, velocity.getZ() + 0.0));
    }
}
