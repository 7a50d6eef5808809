/*
 * Tags mace items with persistent data (an enabled flag, power, key bind and cooldown) and reads
 * those values back. Each write gets the item's meta, changes its persistent data container and
 * then calls setItemMeta; Bukkit's getItemMeta returns a copy, so skipping that last step loses
 * the change. The getters fall back to the plugin config, with hard-coded defaults when the config
 * entry is missing. Every key comes from the BriviRia singleton, so the plugin must be loaded
 * before any method runs.
 */
package com.briviria.util;

import com.briviria.BriviRia;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class ItemUtil {

    private ItemUtil() {}

    /**
     * Null-safe: a null item returns false instead of throwing.
     */
    public static boolean isMace(ItemStack item) {
        return item != null && item.getType() == Material.MACE;
    }

    public static boolean isBriviRia(ItemStack item) {
        if (!isMace(item)) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The has check runs first so that get never returns null, which would throw when unboxed
        // for the comparison. Only a stored value of 1 counts; a stored 0 reads as false.
        return pdc.has(BriviRia.getInstance().getKeyEnabled(), PersistentDataType.BYTE)
                && pdc.get(BriviRia.getInstance().getKeyEnabled(), PersistentDataType.BYTE) == 1;
    }

    /**
     * The item must not be null, and isMace is not checked here. Any existing power, bind or
     * cooldown is overwritten with the current config defaults.
     */
    public static void markAsBriviRia(ItemStack item) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        pdc.set(plugin.getKeyEnabled(), PersistentDataType.BYTE, (byte) 1);
        pdc.set(plugin.getKeyPower(), PersistentDataType.INTEGER,
                plugin.getConfig().getInt("default-power", 10));
        pdc.set(plugin.getKeyBind(), PersistentDataType.STRING,
                plugin.getConfig().getString("default-key", "shift_rightclick"));
        pdc.set(plugin.getKeyCooldown(), PersistentDataType.DOUBLE,
                plugin.getConfig().getDouble("cooldown-seconds", 2.0));
        item.setItemMeta(meta);
    }

    public static void removeBriviRia(ItemStack item) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Removing the enabled key alone would already make isBriviRia false. The other three keys
        // are cleared so that no stale settings stay on the item.
        pdc.remove(plugin.getKeyEnabled());
        pdc.remove(plugin.getKeyPower());
        pdc.remove(plugin.getKeyBind());
        pdc.remove(plugin.getKeyCooldown());
        item.setItemMeta(meta);
    }

    /**
     * The enabled flag is not checked, so an untagged item still returns a value. With no stored
     * power and no default-power entry in the config, the result is 10.
     */
    public static int getPower(ItemStack item) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return plugin.getConfig().getInt("default-power", 10);
        Integer val = meta.getPersistentDataContainer().get(plugin.getKeyPower(), PersistentDataType.INTEGER);
        return val != null ? val : plugin.getConfig().getInt("default-power", 10);
    }

    /**
     * The power is stored as given, with no range check. Items without meta are silently left
     * unchanged.
     */
    public static void setPower(ItemStack item, int power) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(plugin.getKeyPower(), PersistentDataType.INTEGER, power);
        item.setItemMeta(meta);
    }

    /**
     * Falls back to the default-key config entry and then to "shift_rightclick".
     */
    public static String getKeyBind(ItemStack item) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return plugin.getConfig().getString("default-key", "shift_rightclick");
        String val = meta.getPersistentDataContainer().get(plugin.getKeyBind(), PersistentDataType.STRING);
        return val != null ? val : plugin.getConfig().getString("default-key", "shift_rightclick");
    }

    public static void setKeyBind(ItemStack item, String key) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(plugin.getKeyBind(), PersistentDataType.STRING, key);
        item.setItemMeta(meta);
    }

    /**
     * The value is in seconds, as the config key name shows. With no stored value and no config
     * entry, the result is 2.0.
     */
    public static double getCooldown(ItemStack item) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return plugin.getConfig().getDouble("cooldown-seconds", 2.0);
        Double val = meta.getPersistentDataContainer().get(plugin.getKeyCooldown(), PersistentDataType.DOUBLE);
        return val != null ? val : plugin.getConfig().getDouble("cooldown-seconds", 2.0);
    }

    /**
     * Negative or zero values are stored unchanged.
     */
    public static void setCooldown(ItemStack item, double seconds) {
        BriviRia plugin = BriviRia.getInstance();
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return;
        meta.getPersistentDataContainer().set(plugin.getKeyCooldown(), PersistentDataType.DOUBLE, seconds);
        item.setItemMeta(meta);
    }
}
