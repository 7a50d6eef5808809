package com.briviria;

import com.briviria.commands.BriviRiaCommand;
import com.briviria.commands.BriviRiaTabCompleter;
import com.briviria.listeners.DashListener;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class. It owns the item data keys and the config-driven messages used by the command
 * and the listener.
 */
public class BriviRia extends JavaPlugin {

    // NamespacedKeys used to store data on mace items
    private NamespacedKey keyEnabled;
    private NamespacedKey keyPower;
    private NamespacedKey keyBind;
    private NamespacedKey keyCooldown;

    private static BriviRia instance;

    @Override
    public void onEnable() {
        // This is assigned first, so getInstance() returns this plugin to anything called later in
        // enable. It is null before onEnable runs.
        instance = this;

        // Save default config if it doesn't exist yet
        saveDefaultConfig();

        // Initialise keys before anything else uses them
        keyEnabled  = new NamespacedKey(this, "enabled");
        keyPower    = new NamespacedKey(this, "power");
        keyBind     = new NamespacedKey(this, "keybind");
        keyCooldown = new NamespacedKey(this, "cooldown");

        // Register command and tab completer
        PluginCommand cmd = getCommand("dm");
        // getCommand returns null when "dm" is not declared in plugin.yml. The command is then
        // skipped, but the listener below is still registered.
        if (cmd != null) {
            cmd.setExecutor(new BriviRiaCommand(this));
            cmd.setTabCompleter(new BriviRiaTabCompleter());
        }

        // Register event listeners
        getServer().getPluginManager().registerEvents(new DashListener(this), this);

        getLogger().info("BriviRia enabled.");
    }

    @Override
    public void onDisable() {
        getLogger().info("BriviRia disabled.");
    }

    public static BriviRia getInstance() { return instance; }

    public NamespacedKey getKeyEnabled()  { return keyEnabled; }
    public NamespacedKey getKeyPower()    { return keyPower; }
    public NamespacedKey getKeyBind()     { return keyBind; }
    public NamespacedKey getKeyCooldown() { return keyCooldown; }

    /**
     * Get a message from config with colour codes processed.
     */
    public String msg(String path) {
        // A missing path yields a visible red "Missing message" line naming the path, so a message
        // is never null.
        String raw = getConfig().getString("messages." + path, "&cMissing message: " + path);
        return colorize(raw);
    }

    /**
     * Get a message with placeholder substitution.
     * Pass pairs: "key", "value", "key2", "value2"...
     */
    public String msg(String path, String... replacements) {
        String m = msg(path);
        // The values come in key/value pairs, and a trailing unpaired key is ignored. Pairs apply
        // in order, e.g. ("{min}", "1", "{max}", "50").
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            m = m.replace(replacements[i], replacements[i + 1]);
        }
        return m;
    }

    /**
     * Returns the prefix string with colour codes processed.
     */
    public String prefix() {
        return colorize(getConfig().getString("messages.prefix", "&8[&6BriviRia&8] "));
    }

    private String colorize(String s) {
        // Every '&' becomes a section sign, even one not followed by a colour code. Null gives an
        // empty string.
        return s == null ? "" : s.replace("&", "\u00A7");
    }
}
