/*
 * Shows one player's stored chat history to staff as a paged inventory, laid out from the
 * chat-history-gui config section. The constructor works out size and title from config, lowers a
 * negative page to 0, resolves the target's name and calls build. build draws optional decoration,
 * up to 45 message items, a summary item and navigation buttons. Page buttons open a fresh
 * instance at the neighbouring page rather than changing this one, and the back button returns to
 * the player details view.
 */
package dev.jalteVik.gui;

import dev.jalteVik.JalteVik;
import dev.jalteVik.config.GuiConfig;
import dev.jalteVik.model.PlayerData;
import dev.jalteVik.util.ItemBuilder;
import dev.jalteVik.util.MessageUtils;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ChatHistoryGui extends AbstractGui {

    /**
     * Renders just hour and minute, with no date.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Message items fill slots 0 to 44, the first five rows of a 54-slot inventory, leaving the
     * bottom row for the default previous, info, back and next slots 45, 49, 51 and 53.
     */
    private static final int PAGE_SLOTS = 45;

    private final JalteVik plugin;
    private final UUID targetUuid;
    private final String targetName;
    /**
     * Not final because build lowers it to the last page when the requested page is past the end.
     */
    private int page;

    public ChatHistoryGui(JalteVik plugin, UUID targetUuid, int page) {
        // Size and title come from static helpers because instance fields cannot be used before
        // the super call returns, which is why title looks up the name again.
        super(sizeOf(plugin), title(plugin, targetUuid, page));
        this.plugin = plugin;
        this.targetUuid = targetUuid;
        // Only the lower bound is fixed here; the upper bound is clamped in build once the entry
        // count is known.
        this.page = Math.max(0, page);
        OfflinePlayer off = Bukkit.getOfflinePlayer(targetUuid);
        // Falls back to the UUID text when the server has no name for this player, so the
        // placeholder maps, which reject nulls, always get a value.
        this.targetName = off.getName() != null ? off.getName() : targetUuid.toString();
        build();
    }

    private static int sizeOf(JalteVik plugin) {
        ConfigurationSection sec = plugin.getGuiConfig().get("chat-history-gui");
        // A missing section or size key gives 54, six rows.
        return sec != null ? sec.getInt("size", 54) : 54;
    }

    private static Component title(JalteVik plugin, UUID uuid, int page) {
        ConfigurationSection sec = plugin.getGuiConfig().get("chat-history-gui");
        String raw = sec != null ? sec.getString("title", "&8History") : "&8History";
        OfflinePlayer off = Bukkit.getOfflinePlayer(uuid);
        String name = off.getName() != null ? off.getName() : uuid.toString();
        // The page placeholder is one-based, so page 0 shows as 1.
        return MessageUtils.parse(raw, Map.of("player", name, "page", String.valueOf(page + 1)));
    }

    private void build() {
        inventory.clear();
        actions.clear();

        GuiConfig gui = plugin.getGuiConfig();
        ConfigurationSection root = gui.get("chat-history-gui");
        // Without the section nothing is drawn and the inventory stays empty after the clears
        // above.
        if (root == null) return;

        // The decorative item goes into every slot first, so items set later in a slot come after
        // it and unused slots keep the filler.
        if (root.contains("decorative")) {
            ItemStack deco = ItemBuilder.fromSection(root.getConfigurationSection("decorative"), Map.of());
            for (int i = 0; i < inventory.getSize(); i++) set(i, deco);
        }

        PlayerData pd = plugin.getFlagManager().getOrCreate(targetUuid, targetName);
        // The history is copied before reversing so the stored list keeps its order; the last
        // stored entry lands at index 0 and is shown first.
        List<PlayerData.ChatEntry> entries = new ArrayList<>(pd.getHistory());
        Collections.reverse(entries);

        // Example: 100 entries give ceil(100 / 45.0) = 3 pages; no entries still give one page, so
        // page 0 stays valid and the loop below runs zero times.
        int totalPages = Math.max(1, (int) Math.ceil(entries.size() / (double) PAGE_SLOTS));
        // A page past the end, such as 5 when there are 3 pages, falls back to the last page, 2.
        if (page >= totalPages) page = totalPages - 1;
        int start = page * PAGE_SLOTS;
        // On page 2 of 100 entries this gives start 90 and end 100, so ten items go into slots 0
        // to 9 through i - start.
        int end = Math.min(start + PAGE_SLOTS, entries.size());

        for (int i = start; i < end; i++) {
            PlayerData.ChatEntry entry = entries.get(i);
            // Timestamps are epoch milliseconds, shown in the server's default time zone.
            String time = TIME.format(LocalTime.ofInstant(
                    Instant.ofEpochMilli(entry.getTimestamp()), ZoneId.systemDefault()));
            Map<String, String> ph = Map.of("time", time, "message", entry.getMessage(), "player", targetName);
            // Blocked entries use blocked-line only when that section exists, otherwise line like
            // allowed entries; if that section is missing too, the slot is skipped.
            ConfigurationSection sec = entry.isBlocked() && root.contains("blocked-line")
                    ? root.getConfigurationSection("blocked-line")
                    : root.getConfigurationSection("line");
            if (sec != null) set(i - start, ItemBuilder.fromSection(sec, ph));
        }

        ConfigurationSection info = root.getConfigurationSection("info");
        if (info != null) {
            int slot = info.contains("slot") ? info.getInt("slot") : 49;
            int allowed = 0, blocked = 0;
            // Counts run over the whole history, not just this page, so the info item shows the
            // same totals on every page.
            for (PlayerData.ChatEntry e : entries) { if (e.isBlocked()) blocked++; else allowed++; }
            Map<String, String> iph = Map.of(
                    "player", targetName,
                    "total", String.valueOf(entries.size()),
                    "allowed", String.valueOf(allowed),
                    "blocked", String.valueOf(blocked));
            set(slot, ItemBuilder.fromSection(info, iph));
        }

        // Shown only past the first page, whenever the section exists; the click builds a new
        // instance for the previous page, which reads the history again at that moment.
        if (root.contains("previous-page") && page > 0) {
            ConfigurationSection prev = root.getConfigurationSection("previous-page");
            int slot = prev.contains("slot") ? prev.getInt("slot") : 45;
            set(slot, ItemBuilder.fromSection(prev, Map.of()), p -> new ChatHistoryGui(plugin, targetUuid, page - 1).open(p));
        }
        // Shown only before the last page, so a single page has neither navigation button.
        if (root.contains("next-page") && page < totalPages - 1) {
            ConfigurationSection next = root.getConfigurationSection("next-page");
            int slot = next.contains("slot") ? next.getInt("slot") : 53;
            set(slot, ItemBuilder.fromSection(next, Map.of()), p -> new ChatHistoryGui(plugin, targetUuid, page + 1).open(p));
        }

        ConfigurationSection back = root.getConfigurationSection("back");
        // The back button is on unless enabled is set to false.
        if (back != null && back.getBoolean("enabled", true)) {
            int backSlot = back.contains("slot") ? back.getInt("slot") : 51;
            set(backSlot, ItemBuilder.fromSection(back, Map.of("player", targetName)),
                    p -> PlayerDetailsGui.open(plugin, p, targetUuid));
        }
    }

    public static void open(JalteVik plugin, Player staff, UUID uuid) {
        // Staff always start on the first page.
        new ChatHistoryGui(plugin, uuid, 0).open(staff);
    }
}
