/*
 * Handles the admin command, with a "reload" subcommand and a "resetflags" subcommand that targets
 * either one player or all players, and offers tab completion for both. Every reply is built from
 * prefixed message keys in MessageConfig. Flag changes are saved through the FlagManager's data
 * manager as soon as they are made. Both execution and completion require the configured admin
 * permission.
 */
package dev.jalteVik.commands;

import dev.jalteVik.JalteVik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class ChatModerationCommand implements TabExecutor {

    private final JalteVik plugin;

    public ChatModerationCommand(JalteVik plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission node comes from config, so changing it needs a reload to take effect.
        if (!sender.hasPermission(plugin.getPluginConfig().getPermAdmin())) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("command.no-permission", null));
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("command.unknown", null));
            return true;
        }

        // Subcommand names are matched without regard to case.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.reloadAll();
                sender.sendMessage(plugin.getMessageConfig().getPrefixed("reload.success", null));
                return true;
            }
            case "resetflags" -> {
                return handleResetFlags(sender, args);
            }
        }

        // Every path returns true, so Bukkit never prints the command's usage text; bad input gets
        // the "command.unknown" message instead.
        sender.sendMessage(plugin.getMessageConfig().getPrefixed("command.unknown", null));
        return true;
    }

    private boolean handleResetFlags(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("resetflags.usage", null));
            return true;
        }

        // "all" is checked before any name lookup, so this word always means every player.
        if (args[1].equalsIgnoreCase("all")) {
            plugin.getFlagManager().resetAll();
            // The reset is saved right away instead of waiting for the periodic save, so it
            // survives a crash or restart.
            plugin.getFlagManager().getDataManager().save();
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("resetflags.all", null));
            return true;
        }

        String playerName = args[1];
        // When the player is online, their UUID and the name the server holds are used, and the
        // reply shows that name.
        Player online = Bukkit.getPlayer(playerName);
        UUID uuid;
        if (online != null) {
            uuid = online.getUniqueId();
            playerName = online.getName();
        } else {
            // For an offline name the UUID comes from Bukkit's offline-player lookup; if no flag
            // record exists for that UUID, the check below reports "not found".
            uuid = Bukkit.getOfflinePlayer(playerName).getUniqueId();
        }

        // A null record means the player has no flags to reset, so nothing is changed or saved.
        if (plugin.getFlagManager().get(uuid) == null) {
            sender.sendMessage(plugin.getMessageConfig().getPrefixed("resetflags.not-found",
                    Map.of("player", playerName)));
            return true;
        }

        plugin.getFlagManager().resetPlayer(uuid);
        plugin.getFlagManager().getDataManager().save();
        sender.sendMessage(plugin.getMessageConfig().getPrefixed("resetflags.player",
                Map.of("player", playerName)));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> result = new ArrayList<>();
        // Users without the admin permission get no suggestions at all.
        if (!sender.hasPermission(plugin.getPluginConfig().getPermAdmin())) return result;
        if (args.length == 1) {
            // copyPartialMatches keeps the options that start with the typed text, ignoring case,
            // so typing "re" suggests both subcommands.
            return StringUtil.copyPartialMatches(args[0], Arrays.asList("reload", "resetflags"), result);
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("resetflags")) {
            // The suggestions list "all" first, followed by every online player's name.
            List<String> names = new ArrayList<>();
            names.add("all");
            for (Player p : Bukkit.getOnlinePlayers()) names.add(p.getName());
            return StringUtil.copyPartialMatches(args[1], names, result);
        }
        return result;
    }
}
