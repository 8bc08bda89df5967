package dev.jalteVik.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds menu items from gui.yml sections (material, name, lore), filling the placeholders.
 */
public final class ItemBuilder {

    private ItemBuilder() {
    }

    /**
     * An item of the section's material, with its name and lore. A missing or unknown material
     * gives stone, so a typo shows up in the menu instead of breaking it.
     */
    public static ItemStack fromSection(ConfigurationSection section, Map<String, String> placeholders) {
        Material material = Material.matchMaterial(section.getString("material", "STONE"));
        return withText(new ItemStack(material != null ? material : Material.STONE), section, null, placeholders);
    }

    /**
     * A head owned by the player, with the section's name and lore. Without a section, or a name in
     * it, the head is named after the player.
     */
    public static ItemStack playerHead(ConfigurationSection section, UUID uuid, String name, Map<String, String> placeholders) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(uuid));
        item.setItemMeta(meta);
        return withText(item, section, name, placeholders);
    }

    private static ItemStack withText(ItemStack item, ConfigurationSection section, String defaultName,
                                      Map<String, String> placeholders) {
        ItemMeta meta = item.getItemMeta();
        String name = section != null ? section.getString("name", defaultName) : defaultName;
        if (name != null) meta.displayName(MessageUtils.parse(name, placeholders));
        List<Component> lore = new ArrayList<>();
        if (section != null) {
            for (String line : section.getStringList("lore")) lore.add(MessageUtils.parse(line, placeholders));
        }
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
