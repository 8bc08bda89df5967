// Stand-in of PlaceholderAPI for this project: it knows the one expansion %player_name%.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        String name = player != null ? player.getName() : null;
        return name != null ? text.replace("%player_name%", name) : text;
    }
}
