package com.briviria.commands;

import java.util.Collection;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Tab completer for /dm: the subcommands, then the key modes of /dm key or the online players of
 * /dm give.
 */
public class BriviRiaTabCompleter implements TabCompleter {

    // The subcommands that BriviRiaCommand.onCommand handles.
    private static final List<String> SUBCOMMANDS = List.of(
            "create", "remove", "info", "power", "key", "cooldown", "give", "reload", "help"
    );

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) return matching(SUBCOMMANDS, args[0]);
        if (args.length == 2 && args[0].equalsIgnoreCase("key")) {
            return matching(BriviRiaCommand.VALID_KEYS, args[1]);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            return matching(Bukkit.getOnlinePlayers().stream().map(Player::getName).toList(), args[1]);
        }
        return List.of();
    }

    // ---------------------------------------------------------------- //
    //  Helpers                                                           //
    // ---------------------------------------------------------------- //

    private List<String> matching(Collection<String> options, String typed) {
        // Sorted, since VALID_KEYS is a Set with no fixed order.
        return options.stream()
                .filter(option -> option.toLowerCase().startsWith(typed.toLowerCase()))
                .sorted()
                .toList();
    }
}
