package dev.jalteVik.commands;

import dev.jalteVik.JalteVik;
import dev.jalteVik.gui.FlagGui;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

/**
 * Opens the flagged-players menu. Like ChatModerationCommand, every path returns true.
 */
public class ChatFlagsCommand implements TabExecutor {

    private final JalteVik plugin;

    public ChatFlagsCommand(JalteVik plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission(plugin.getPluginConfig().getPermAdmin())) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("command.no-permission", null));
            return true;
        }
        // A menu needs an inventory to open in, so the console can't use it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("command.player-only", null));
            return true;
        }
        if (!plugin.getPluginConfig().isGuiEnabled()) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("gui.disabled", null));
            return true;
        }
        FlagGui.open(plugin, player);
        return true;
    }

    /** The command takes no arguments, so nothing is offered. */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return List.of();
    }
}
