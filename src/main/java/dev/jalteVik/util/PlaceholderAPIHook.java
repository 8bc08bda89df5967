package dev.jalteVik.util;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Optional PlaceholderAPI support. PlaceholderAPI's classes are only touched once it is known to be
 * enabled, so the plugin runs without it.
 */
public final class PlaceholderAPIHook {

    private static volatile boolean hooked;

    private PlaceholderAPIHook() {
    }

    /**
     * Hooks when the config allows it and PlaceholderAPI is enabled. Called again on reload, so a
     * changed setting applies without a restart.
     */
    public static void init(JavaPlugin plugin, boolean enabled) {
        hooked = enabled && Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
        if (hooked) plugin.getLogger().info("Hooked into PlaceholderAPI.");
    }

    /**
     * Fills PlaceholderAPI placeholders for the player. Without the hook or a player, the text comes
     * back unchanged.
     */
    public static String setPlaceholders(Player player, String text) {
        return hooked && player != null ? PlaceholderAPI.setPlaceholders(player, text) : text;
    }
}
