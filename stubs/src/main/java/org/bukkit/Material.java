// Stand-in of the Paper API for this project: org.bukkit.Material, the materials the shipped gui.yml names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    ARROW,
    BARRIER,
    BOOK,
    GRAY_STAINED_GLASS_PANE,
    LIME_WOOL,
    MILK_BUCKET,
    ORANGE_WOOL,
    PAPER,
    PLAYER_HEAD,
    RED_WOOL,
    REDSTONE,
    STONE,
    SUNFLOWER,
    TNT,
    WATER_BUCKET;

    /** Matches a name in any case, with or without the minecraft: prefix; null when none matches. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) return material;
        }
        return null;
    }
}
