// Stand-in for the game server's API (Bukkit 1.21): an item.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ItemStack {

    private final Material type;
    private Map<NamespacedKey, Object> data = new HashMap<>();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }

    /** A copy, which reaches the item only through setItemMeta; AIR has none. */
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : new Meta(data); }

    public boolean setItemMeta(ItemMeta meta) {
        data = new HashMap<>(((Meta) meta).data);
        return true;
    }

    // The meta and its data container in one: nothing else is kept on an item here.
    private static final class Meta implements ItemMeta, PersistentDataContainer {

        private final Map<NamespacedKey, Object> data;

        Meta(Map<NamespacedKey, Object> data) { this.data = new HashMap<>(data); }

        @Override
        public PersistentDataContainer getPersistentDataContainer() { return this; }

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return get(key, type) != null; }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object value = data.get(key);
            return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }

        @Override
        public void remove(NamespacedKey key) { data.remove(key); }
    }
}
