/*
 * Turns clicks and the swap-hands key into dashes for items ItemUtil reports as Dash Maces.
 * onInteract and onSwapHand each map the player's input to a trigger name, compare it with the
 * keybind stored on the item, cancel the event on a match and call attemptDash. attemptDash
 * enforces a per-player cooldown in cooldownMap, launches the player along their look direction
 * and records a fall-protection expiry in fallProtectMap, which onFallDamage reads to cancel fall
 * damage. Both maps are keyed by player UUID.
 */
package com.briviria.listeners;

import com.briviria.BriviRia;
import com.briviria.util.ItemUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class DashListener implements Listener {

    private final BriviRia plugin;

    // Tracks each player's last dash time (for cooldown checks)
    private final Map<UUID, Long> cooldownMap = new HashMap<>();

    // Tracks players who have fall damage protection active (UUID -> expiry ms)
    private final Map<UUID, Long> fallProtectMap = new HashMap<>();

    public DashListener(BriviRia plugin) {
        this.plugin = plugin;
    }

    // ---------------------------------------------------------------- //
    //  Interact — handles right-click / left-click triggers              //
    // ---------------------------------------------------------------- //

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        // Only main-hand events pass; the off-hand copy of a click, or an event with no hand,
        // returns here, so one click cannot dash twice.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) return;

        Action action = event.getAction();
        boolean sneaking = player.isSneaking();

        // Anything other than a left or right click, such as stepping on a pressure plate, yields
        // null and is ignored.
        String trigger = resolveInteractTrigger(action, sneaking);
        if (trigger == null) return;
        String keyBind = ItemUtil.getKeyBind(item);
        // With keybind shift_rightclick, for example, only a sneaking right-click fires; a plain
        // right-click resolves to rightclick and does nothing.
        if (!trigger.equals(keyBind)) return;

        // Cancel so block interactions don't fire (breaking blocks, etc.)
        event.setCancelled(true);
        attemptDash(player, item);
    }

    // ---------------------------------------------------------------- //
    //  Swap hand (F key) trigger                                         //
    // ---------------------------------------------------------------- //

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onSwapHand(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();

        // Check both hands — the dash mace could be in either
        ItemStack main = player.getInventory().getItemInMainHand();
        ItemStack off  = player.getInventory().getItemInOffHand();

        // The main hand is preferred: if both hands hold Dash Maces, only the main-hand mace's
        // keybind and settings are used.
        ItemStack dashItem = ItemUtil.isBriviRia(main) ? main
                           : ItemUtil.isBriviRia(off)  ? off
                           : null;

        if (dashItem == null) return;

        String keyBind = ItemUtil.getKeyBind(dashItem);
        if (!"swaphand".equals(keyBind)) return;

        // Cancelling keeps both hands' items where they were instead of swapping them.
        event.setCancelled(true);
        attemptDash(player, dashItem);
    }

    // ---------------------------------------------------------------- //
    //  Fall damage protection                                            //
    // ---------------------------------------------------------------- //

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onFallDamage(EntityDamageEvent event) {
        // The config switch is read on every damage event, so turning protection off after a
        // reload also ends windows already recorded.
        if (!plugin.getConfig().getBoolean("prevent-fall-damage", true)) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        Long expiry = fallProtectMap.get(player.getUniqueId());
        // Protection is time-based, not one-shot: every fall landing before the expiry is
        // cancelled, and an entry still present after expiry no longer protects.
        if (expiry != null && System.currentTimeMillis() < expiry) {
            event.setCancelled(true);
        }
    }

    // ---------------------------------------------------------------- //
    //  Core dash logic                                                   //
    // ---------------------------------------------------------------- //

    private void attemptDash(Player player, ItemStack item) {
        UUID uid = player.getUniqueId();

        // --- Cooldown check ---
        double cooldownSec = ItemUtil.getCooldown(item);
        // Seconds become milliseconds, so 1.5 s gives 1500 ms; a cooldown of 0 never blocks.
        long cooldownMs = (long)(cooldownSec * 1000);
        long now = System.currentTimeMillis();

        Long lastDash = cooldownMap.get(uid);
        // Example: cooldown 1500 ms and last dash 1000 ms ago leave 500 ms, shown as 0.5.
        if (lastDash != null && now - lastDash < cooldownMs) {
            double remaining = (cooldownMs - (now - lastDash)) / 1000.0;
            player.sendMessage(plugin.prefix() + plugin.msg("on-cooldown", "{seconds}", String.format("%.1f", remaining)));
            return;
        }
        // The timestamp is written only after the cooldown has passed, so blocked attempts do not
        // restart the wait.
        cooldownMap.put(uid, now);

        // --- Apply velocity ---
        int power = ItemUtil.getPower(item);
        Vector direction = player.getLocation().getDirection().normalize();
        // Speed grows linearly with power: power 10 gives a velocity of length 1.8 along the unit
        // look vector.
        double scale = power * 0.18;
        Vector velocity = direction.multiply(scale);

        // Add a little upward pop
        if (velocity.getY() < 0.2) velocity.setY(velocity.getY() + 0.3);

        // Before this, any vertical speed below 0.2 gets +0.3, so a level look gives y 0.3 and
        // looking straight down at power 10 turns -1.8 into -1.5; setVelocity replaces the
        // player's current motion rather than adding to it.
        player.setVelocity(velocity);

        // --- Fall damage protection window ---
        int protectTicks = plugin.getConfig().getInt("fall-damage-protection-ticks", 60);
        // One tick is taken as 50 ms, so the default 60 ticks gives a 3000 ms window measured in
        // wall-clock time.
        long expiry = System.currentTimeMillis() + (protectTicks * 50L);
        fallProtectMap.put(uid, expiry);

        // Schedule cleanup so the map doesn't grow forever. It removes only this dash's entry,
        // so a later dash keeps its own window.
        Bukkit.getScheduler().runTaskLater(plugin, () -> fallProtectMap.remove(uid, expiry), protectTicks + 5L);

        // --- Effects ---
        spawnEffects(player);
    }

    private void spawnEffects(Player player) {
        Location loc = player.getLocation();
        World world = player.getWorld();

        // Particle
        String particleName = plugin.getConfig().getString("dash-particles", "CLOUD");
        // NONE in any case turns the effect off; a name that is not a Particle constant throws
        // IllegalArgumentException and is skipped silently, so a config typo removes the effect
        // without an error.
        if (particleName != null && !particleName.equalsIgnoreCase("NONE")) {
            try {
                Particle particle = Particle.valueOf(particleName.toUpperCase());
                // 20 particles spawn one block above the player's feet, spread 0.3 on each axis
                // with speed 0.05; add shifts loc itself, and the sound below takes
                // player.getLocation() afresh.
                world.spawnParticle(particle, loc.add(0, 1.0, 0), 20, 0.3, 0.3, 0.3, 0.05);
            } catch (IllegalArgumentException ignored) {}
        }

        // Sound
        String soundName = plugin.getConfig().getString("dash-sound", "ENTITY_WIND_CHARGE_WIND_BURST");
        if (soundName != null && !soundName.equalsIgnoreCase("NONE")) {
            try {
                // Sound names follow the same rules: upper-cased, NONE disables, unknown names are
                // skipped.
                Sound sound = Sound.valueOf(soundName.toUpperCase());
                world.playSound(player.getLocation(), sound, 1f, 1f);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    // ---------------------------------------------------------------- //
    //  Maps Bukkit Action enum to our trigger string                     //
    // ---------------------------------------------------------------- //

    private String resolveInteractTrigger(Action action, boolean sneaking) {
        // Sneaking picks the shift_ variant; PHYSICAL and any other action map to null.
        return switch (action) {
            case RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK ->
                sneaking ? "shift_rightclick" : "rightclick";
            case LEFT_CLICK_AIR, LEFT_CLICK_BLOCK ->
                sneaking ? "shift_leftclick" : "leftclick";
            default -> null;
        };
    }
}
