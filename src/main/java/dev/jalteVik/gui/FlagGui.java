/*
 * Lists the players the flag manager reports as flagged, as clickable heads in a paged inventory
 * built from the flag-gui config section. build draws optional decoration, then up to 45 heads
 * carrying spam and bad-word flag counts, or an empty-state item, then previous, next and refresh
 * buttons. Clicking a head opens that player's details view. The page and refresh buttons open new
 * instances, so each one starts from a freshly read flag list.
 */
package dev.jalteVik.gui;

import dev.jalteVik.JalteVik;
import dev.jalteVik.config.GuiConfig;
import dev.jalteVik.model.PlayerData;
import dev.jalteVik.util.ItemBuilder;
import dev.jalteVik.util.MessageUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class FlagGui extends AbstractGui {

    /**
     * Heads use slots 0 to 44; the default button slots 45, 49 and 53 sit in the bottom row of a
     * 54-slot inventory.
     */
    private static final int PAGE_SLOTS = 45;

    private final JalteVik plugin;
    /**
     * Lowered in build when the flag list has shrunk below the requested page.
     */
    private int page;

    public FlagGui(JalteVik plugin, int page) {
        // Static helpers are used because instance fields cannot be read before super returns.
        super(sizeOf(plugin), title(plugin, page));
        this.plugin = plugin;
        this.page = Math.max(0, page);
        build();
    }

    private static int sizeOf(JalteVik plugin) {
        ConfigurationSection sec = plugin.getGuiConfig().get("flag-gui");
        return sec != null ? sec.getInt("size", 54) : 54;
    }

    private static Component title(JalteVik plugin, int page) {
        ConfigurationSection sec = plugin.getGuiConfig().get("flag-gui");
        String raw = sec != null ? sec.getString("title", "&8Chat Flags") : "&8Chat Flags";
        return MessageUtils.parse(raw, Map.of("page", String.valueOf(page + 1)));
    }

    private void build() {
        inventory.clear();
        actions.clear();

        GuiConfig gui = plugin.getGuiConfig();
        ConfigurationSection root = gui.get("flag-gui");
        // Unlike the chat history view, a missing flag-gui section does not stop the build: heads
        // are still listed, and only decoration and buttons are left out.
        if (root != null && root.contains("decorative")) {
            ItemStack deco = ItemBuilder.fromSection(root.getConfigurationSection("decorative"), Map.of());
            for (int i = 0; i < inventory.getSize(); i++) set(i, deco);
        }

        List<PlayerData> flagged = plugin.getFlagManager().getFlaggedPlayers();
        // Example: 46 flagged players give 2 pages, the second holding one head in slot 0; an
        // empty list still gives one page.
        int totalPages = Math.max(1, (int) Math.ceil(flagged.size() / (double) PAGE_SLOTS));
        if (page >= totalPages) page = totalPages - 1;
        int start = page * PAGE_SLOTS;
        int end = Math.min(start + PAGE_SLOTS, flagged.size());

        if (flagged.isEmpty()) {
            ConfigurationSection empty = root != null ? root.getConfigurationSection("empty") : null;
            // The empty-state item has a fixed slot, 22, which config cannot move.
            if (empty != null) set(22, ItemBuilder.fromSection(empty, Map.of()));
        } else {
            for (int i = start; i < end; i++) {
                PlayerData pd = flagged.get(i);
                Map<String, String> ph = Map.of(
                        "player", pd.getLastName(),
                        "spam_flags", String.valueOf(pd.getSpamFlags()),
                        "badword_flags", String.valueOf(pd.getBadWordFlags()));
                ConfigurationSection headSec = root != null ? root.getConfigurationSection("player-head") : null;
                ItemStack head = ItemBuilder.playerHead(headSec, pd.getUuid(), pd.getLastName(), ph);
                // The UUID goes into a local so the click handler keeps this player's id.
                UUID uuid = pd.getUuid();
                set(i - start, head, p -> new PlayerDetailsGui(plugin, uuid).open(p));
            }
        }

        if (root != null) {
            ConfigurationSection prev = root.getConfigurationSection("previous-page");
            // Each navigation button is on unless enabled is false, and appears only when there is
            // a page in that direction.
            if (prev != null && prev.getBoolean("enabled", true) && page > 0) {
                int slot = prev.contains("slot") ? prev.getInt("slot") : 45;
                set(slot, ItemBuilder.fromSection(prev, Map.of()), p -> new FlagGui(plugin, page - 1).open(p));
            }
            ConfigurationSection next = root.getConfigurationSection("next-page");
            if (next != null && next.getBoolean("enabled", true) && page < totalPages - 1) {
                int slot = next.contains("slot") ? next.getInt("slot") : 53;
                set(slot, ItemBuilder.fromSection(next, Map.of()), p -> new FlagGui(plugin, page + 1).open(p));
            }
            ConfigurationSection refresh = root.getConfigurationSection("refresh");
            if (refresh != null && refresh.getBoolean("enabled", true)) {
                int slot = refresh.contains("slot") ? refresh.getInt("slot") : 49;
                set(slot, ItemBuilder.fromSection(refresh, Map.of()), p -> {
                    p.closeInventory();
                    new FlagGui(plugin, page).open(p);
                });
            }
        }
    }

    /**
     * Rebuilds this same instance in place instead of making a new one, then closes and reopens it
     * for the given player so the new contents are shown.
     */
    public void refresh(Player p) {
        build();
        p.closeInventory();
        open(p);
    }

    public static void open(JalteVik plugin, Player player) {
        new FlagGui(plugin, 0).open(player);
    }
}
