// Stand-in for the game server's API (Bukkit 1.21): what completes a partly typed command.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
