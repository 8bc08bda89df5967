// Stand-in of the Paper API for this project: org.bukkit.command.CommandExecutor.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
