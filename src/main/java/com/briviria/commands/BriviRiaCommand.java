/*
 * Handles the /dm command: onCommand picks a subcommand from the first argument and passes the
 * whole argument array to a private handler. Handlers that edit the held item keep one order:
 * require a player sender, check a permission, validate arguments, confirm the main-hand item, and
 * only then call ItemUtil to write the change. give and reload also work from the console because
 * they never call requirePlayer. Replies join the plugin prefix with either a configurable message
 * from plugin.msg or a literal string run through the local colorize.
 */
package com.briviria.commands;

import com.briviria.BriviRia;
import com.briviria.util.ItemUtil;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BriviRiaCommand implements CommandExecutor {

    /**
     * The five trigger names /dm key accepts; they are the same strings DashListener builds from
     * clicks and the swap-hands key, so any other value could never fire a dash. Set.of makes the
     * set immutable.
     */
    static final Set<String> VALID_KEYS = Set.of(
            "rightclick", "shift_rightclick",
            "leftclick", "shift_leftclick",
            "swaphand"
    );

    private final BriviRia plugin;

    public BriviRiaCommand(BriviRia plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments the help list is shown rather than an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive, so /dm CREATE behaves like /dm create.
        switch (args[0].toLowerCase()) {
            case "create"   -> cmdCreate(sender);
            case "remove"   -> cmdRemove(sender);
            case "info"     -> cmdInfo(sender);
            case "power"    -> cmdPower(sender, args);
            case "key"      -> cmdKey(sender, args);
            case "cooldown" -> cmdCooldown(sender, args);
            case "give"     -> cmdGive(sender, args);
            case "reload"   -> cmdReload(sender);
            case "help"     -> sendHelp(sender);
            // This is a literal message, not from config, so its '&' codes are converted here.
            default -> sender.sendMessage(plugin.prefix() + colorize("&cUnknown subcommand. Use /dm help"));
        }

        // Returning true on every path stops Bukkit from also printing the command's usage text,
        // since each branch sends its own reply.
        return true;
    }

    // ---------------------------------------------------------------- //
    //  Subcommands                                                       //
    // ---------------------------------------------------------------- //

    private void cmdCreate(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) return;
        if (!player.hasPermission("briviria.create")) { noPerms(sender); return; }

        ItemStack item = player.getInventory().getItemInMainHand();
        // isMace is checked before isBriviRia, so a non-mace gets must-hold-mace rather than the
        // already-marked notice.
        if (!ItemUtil.isMace(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-mace"));
            return;
        }
        if (ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + colorize("&eThis mace is already a Dash Mace."));
            return;
        }

        ItemUtil.markAsBriviRia(item);
        player.sendMessage(plugin.prefix() + plugin.msg("created"));
    }

    private void cmdRemove(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) return;
        // Removing the tag is gated by the same briviria.create permission as creating it.
        if (!player.hasPermission("briviria.create")) { noPerms(sender); return; }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-dash-mace"));
            return;
        }

        ItemUtil.removeBriviRia(item);
        player.sendMessage(plugin.prefix() + plugin.msg("removed"));
    }

    private void cmdInfo(CommandSender sender) {
        Player player = requirePlayer(sender);
        if (player == null) return;

        // No permission is checked here; any player holding a Dash Mace can read its settings.
        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-dash-mace"));
            return;
        }

        player.sendMessage(colorize("&8--- &6Dash Mace Info &8---"));
        player.sendMessage(colorize("&7Is Dash Mace: &aYes"));
        player.sendMessage(colorize("&7Power: &e"    + ItemUtil.getPower(item)));
        player.sendMessage(colorize("&7Keybind: &e"  + ItemUtil.getKeyBind(item)));
        player.sendMessage(colorize("&7Cooldown: &e" + ItemUtil.getCooldown(item) + "s"));
    }

    private void cmdPower(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) return;
        if (!player.hasPermission("briviria.power")) { noPerms(sender); return; }

        // Arguments are validated before the held item is checked, so a bad number is reported
        // even when no Dash Mace is in hand.
        if (args.length < 2) {
            player.sendMessage(plugin.prefix() + colorize("&cUsage: /dm power <number>"));
            return;
        }

        int power;
        try {
            power = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            // plugin.msg replaces placeholders pairwise; here {input} becomes the raw text, so /dm
            // power abc reports abc.
            player.sendMessage(plugin.prefix() + plugin.msg("invalid-number", "{input}", args[1]));
            return;
        }

        // Bounds are read from config on each call, so a reload applies at once; with the defaults
        // 1 and 50, power 0 or 51 is rejected and 50 accepted.
        int min = plugin.getConfig().getInt("min-power", 1);
        int max = plugin.getConfig().getInt("max-power", 50);
        if (power < min || power > max) {
            player.sendMessage(plugin.prefix() + plugin.msg("power-out-of-range", "{min}", String.valueOf(min), "{max}", String.valueOf(max)));
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-dash-mace"));
            return;
        }

        ItemUtil.setPower(item, power);
        player.sendMessage(plugin.prefix() + plugin.msg("power-set", "{power}", String.valueOf(power)));
    }

    private void cmdKey(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) return;
        if (!player.hasPermission("briviria.key")) { noPerms(sender); return; }

        if (args.length < 2) {
            player.sendMessage(plugin.prefix() + colorize("&cUsage: /dm key <mode>"));
            return;
        }

        // The mode is lower-cased before the lookup and stored that way, so SwapHand is saved as
        // swaphand, matching the lowercase strings DashListener compares against.
        String key = args[1].toLowerCase();
        if (!VALID_KEYS.contains(key)) {
            player.sendMessage(plugin.prefix() + plugin.msg("invalid-key"));
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-dash-mace"));
            return;
        }

        ItemUtil.setKeyBind(item, key);
        player.sendMessage(plugin.prefix() + plugin.msg("key-set", "{key}", key));
    }

    private void cmdCooldown(CommandSender sender, String[] args) {
        Player player = requirePlayer(sender);
        if (player == null) return;
        // Changing the cooldown needs briviria.admin, not the power or key permission.
        if (!player.hasPermission("briviria.admin")) { noPerms(sender); return; }

        if (args.length < 2) {
            player.sendMessage(plugin.prefix() + colorize("&cUsage: /dm cooldown <seconds>"));
            return;
        }

        double seconds;
        try {
            // Fractional seconds such as 1.5 are allowed; zero is accepted and means no wait
            // between dashes.
            seconds = Double.parseDouble(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.prefix() + plugin.msg("invalid-number", "{input}", args[1]));
            return;
        }

        if (seconds < 0) {
            player.sendMessage(plugin.prefix() + plugin.msg("cooldown-negative"));
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (!ItemUtil.isBriviRia(item)) {
            player.sendMessage(plugin.prefix() + plugin.msg("must-hold-dash-mace"));
            return;
        }

        ItemUtil.setCooldown(item, seconds);
        // String.valueOf on a double always shows a decimal part, so an input of 2 is echoed as
        // 2.0.
        player.sendMessage(plugin.prefix() + plugin.msg("cooldown-set", "{seconds}", String.valueOf(seconds)));
    }

    private void cmdGive(CommandSender sender, String[] args) {
        // Permission is checked on the sender itself, so the console can give maces without being
        // a player.
        if (!sender.hasPermission("briviria.admin")) { noPerms(sender); return; }

        if (args.length < 2) {
            sender.sendMessage(plugin.prefix() + colorize("&cUsage: /dm give <player>"));
            return;
        }

        // getPlayerExact needs the full name of an online player; partial names or offline players
        // lead to player-not-found.
        Player target = Bukkit.getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(plugin.prefix() + plugin.msg("player-not-found", "{player}", args[1]));
            return;
        }

        // A fresh mace is marked here, so it carries whatever defaults ItemUtil.markAsBriviRia
        // sets.
        ItemStack mace = new ItemStack(Material.MACE);
        ItemUtil.markAsBriviRia(mace);
        // addItem gives back what did not fit, so a full inventory is reported, not a gift.
        if (!target.getInventory().addItem(mace).isEmpty()) {
            sender.sendMessage(plugin.prefix() + colorize("&c" + target.getName() + "'s inventory is full."));
            return;
        }
        sender.sendMessage(plugin.prefix() + colorize("&aGave a Dash Mace to &e" + target.getName() + "&a."));
        target.sendMessage(plugin.prefix() + colorize("&aYou received a Dash Mace!"));
    }

    private void cmdReload(CommandSender sender) {
        // reloadConfig rereads the config file, so messages, power limits and effect settings read
        // afterwards use the new values; settings already written to items are not touched.
        if (!sender.hasPermission("briviria.reload")) { noPerms(sender); return; }
        plugin.reloadConfig();
        sender.sendMessage(plugin.prefix() + plugin.msg("config-reloaded"));
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(colorize("&8--- &6BriviRia Commands &8---"));
        sender.sendMessage(colorize("&e/dm create &7- Mark held mace as Dash Mace"));
        sender.sendMessage(colorize("&e/dm remove &7- Remove Dash Mace tag"));
        sender.sendMessage(colorize("&e/dm info &7- Show held mace settings"));
        sender.sendMessage(colorize("&e/dm power <n> &7- Set dash power"));
        sender.sendMessage(colorize("&e/dm key <mode> &7- Set activation key"));
        sender.sendMessage(colorize("&e/dm cooldown <s> &7- Set cooldown seconds"));
        sender.sendMessage(colorize("&e/dm give <player> &7- Give premade Dash Mace"));
        sender.sendMessage(colorize("&e/dm reload &7- Reload config"));
        sender.sendMessage(colorize("&e/dm help &7- Show this list"));
    }

    // ---------------------------------------------------------------- //
    //  Helpers                                                           //
    // ---------------------------------------------------------------- //

    private Player requirePlayer(CommandSender sender) {
        // Returns null for console or command-block senders after telling them, so every caller
        // stops on null.
        if (sender instanceof Player p) return p;
        sender.sendMessage(plugin.prefix() + plugin.msg("not-player"));
        return null;
    }

    private void noPerms(CommandSender sender) {
        // A literal reply with no prefix, unlike most other replies.
        sender.sendMessage(colorize("&cYou don't have permission to do that."));
    }

    /**
     * Turns every & into the section sign Minecraft uses for colour codes; every caller here
     * passes a non-null literal or concatenation.
     */
    private String colorize(String s) {
        return s.replace("&", "\u00A7");
    }
}
