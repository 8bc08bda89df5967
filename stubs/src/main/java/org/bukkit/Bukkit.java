// Stand-in of the Paper API for this project: org.bukkit.Bukkit, handing each call to the stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

import standin.StandInInventory;
import standin.StandInServer;

/**
 * Hands each call to StandInServer.current() instead of to a server stored through
 * Bukkit.setServer, as Bukkit does, and createInventory builds a StandInInventory itself rather
 * than asking a server.
 */
public final class Bukkit {

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return StandInServer.current();
    }

    public static BukkitScheduler getScheduler() {
        return StandInServer.current();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandInServer.current().onlinePlayers();
    }

    public static boolean isPrimaryThread() {
        return StandInServer.current().isPrimaryThread();
    }

    public static ConsoleCommandSender getConsoleSender() {
        return StandInServer.current();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return StandInServer.current().dispatch(sender, commandLine);
    }

    public static Player getPlayer(String name) {
        return StandInServer.current().onlinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return StandInServer.current().offlinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return StandInServer.current().offlinePlayer(uuid);
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        return new StandInInventory(owner, size, title);
    }
}
