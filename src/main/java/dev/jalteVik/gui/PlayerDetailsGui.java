/*
 * Shows staff one player's flag counts and a set of configurable action buttons, built from the
 * player-details-gui config section. build places the target's head, one item per button section
 * that has a slot, and a back button to the flagged player list. A button click goes to
 * handleButton, which picks the action by the section's key and runs it through the flag or mute
 * manager. It then sends feedback, rebuilds and reopens this view so the counts are current; the
 * chat-history button switches to the history view instead.
 */
package dev.jalteVik.gui;

import dev.jalteVik.JalteVik;
import dev.jalteVik.config.GuiConfig;
import dev.jalteVik.managers.FlagManager;
import dev.jalteVik.model.PlayerData;
import dev.jalteVik.util.ItemBuilder;
import dev.jalteVik.util.MessageUtils;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDetailsGui extends AbstractGui {

    private final JalteVik plugin;
    private final UUID targetUuid;
    /**
     * Falls back to the UUID text when no name is known; it fills placeholders, commands and
     * feedback.
     */
    private final String targetName;

    public PlayerDetailsGui(JalteVik plugin, UUID targetUuid) {
        super(sizeOf(plugin), title(plugin, targetUuid));
        this.plugin = plugin;
        this.targetUuid = targetUuid;
        OfflinePlayer off = Bukkit.getOfflinePlayer(targetUuid);
        this.targetName = off.getName() != null ? off.getName() : targetUuid.toString();
        build();
    }

    private static int sizeOf(JalteVik plugin) {
        ConfigurationSection sec = plugin.getGuiConfig().get("player-details-gui");
        // The default of 27 slots is three rows; the default head slot 13 is its centre and back
        // slot 18 starts the bottom row.
        return sec != null ? sec.getInt("size", 27) : 27;
    }

    private static Component title(JalteVik plugin, UUID uuid) {
        ConfigurationSection sec = plugin.getGuiConfig().get("player-details-gui");
        String raw = sec != null ? sec.getString("title", "&8Details") : "&8Details";
        OfflinePlayer off = Bukkit.getOfflinePlayer(uuid);
        String name = off.getName() != null ? off.getName() : uuid.toString();
        return MessageUtils.parse(raw, Map.of("player", name));
    }

    private void build() {
        inventory.clear();
        actions.clear();
        GuiConfig gui = plugin.getGuiConfig();
        FlagManager fm = plugin.getFlagManager();
        ConfigurationSection root = gui.get("player-details-gui");
        PlayerData pd = fm.getOrCreate(targetUuid, targetName);

        // Computed once per build, which is why handleButton rebuilds after an action to show the
        // new counts.
        Map<String, String> ph = Map.of(
                "player", targetName,
                "spam_flags", String.valueOf(pd.getSpamFlags()),
                "badword_flags", String.valueOf(pd.getBadWordFlags()));

        if (root != null) {
            ConfigurationSection head = root.getConfigurationSection("head");
            if (head != null) {
                int slot = head.contains("slot") ? head.getInt("slot") : 13;
                set(slot, ItemBuilder.playerHead(head, targetUuid, targetName, ph));
            }

            ConfigurationSection buttons = root.getConfigurationSection("buttons");
            if (buttons != null) {
                // Buttons follow the config key order; the key itself decides the action, so an
                // unknown key gives a clickable item that only rebuilds the view.
                for (String key : buttons.getKeys(false)) {
                    ConfigurationSection btn = buttons.getConfigurationSection(key);
                    // A button without a slot is skipped, since there is no default position for
                    // it.
                    if (btn == null || !btn.contains("slot")) continue;
                    int slot = btn.getInt("slot");
                    ItemStack item = ItemBuilder.fromSection(btn, ph);
                    set(slot, item, p -> handleButton(key, btn, p));
                }
            }

            ConfigurationSection back = root.getConfigurationSection("back");
            if (back != null && back.getBoolean("enabled", true)) {
                // Back opens the flagged list at its first page.
                int slot = back.contains("slot") ? back.getInt("slot") : 18;
                set(slot, ItemBuilder.fromSection(back, ph), p -> FlagGui.open(plugin, p));
            }
        }
    }

    private void handleButton(String key, ConfigurationSection btn, Player staff) {
        // An empty command is passed on when the section has none.
        String command = btn.getString("command", "");
        switch (key) {
            case "mute" -> { plugin.getFlagManager().runCommand(command, targetName, targetUuid, staff); feedback(staff, "gui.action.muted"); }
            case "tempmute" -> { plugin.getFlagManager().runCommand(command, targetName, targetUuid, staff); feedback(staff, "gui.action.tempmuted"); }
            // Besides the configured command, unmute also calls the mute manager's unmute for the
            // target.
            case "unmute" -> { plugin.getFlagManager().runCommand(command, targetName, targetUuid, staff); plugin.getMuteManager().unmute(targetUuid); feedback(staff, "gui.action.unmuted"); }
            // Returns early so the rebuild below does not reopen this view over the history view
            // just opened.
            case "chat-history" -> { ChatHistoryGui.open(plugin, staff, targetUuid); return; }
            case "clear-spam" -> {
                plugin.getFlagManager().resetSpam(targetUuid);
                // Each reset is followed by a save call on the data manager.
                plugin.getFlagManager().getDataManager().save();
                feedback(staff, "gui.action.cleared-spam"); }
            case "clear-badword" -> { plugin.getFlagManager().resetBadword(targetUuid); plugin.getFlagManager().getDataManager().save(); feedback(staff, "gui.action.cleared-badword"); }
            case "reset-all" -> { plugin.getFlagManager().resetPlayer(targetUuid); plugin.getFlagManager().getDataManager().save(); feedback(staff, "gui.action.reset-all"); }
        }
        // Rebuilding before reopening refreshes the flag-count placeholders; this runs for every
        // key except chat-history, including keys not handled above.
        build();
        staff.closeInventory();
        open(staff);
    }

    private void feedback(Player staff, String path) {
        Map<String, String> ph = Map.of("player", targetName);
        // The message path is resolved through the message config with the prefix, and %player% is
        // the target's name.
        staff.sendMessage(plugin.getMessageConfig().getPrefixed(path, ph));
    }

    public static void open(JalteVik plugin, Player staff, UUID uuid) {
        new PlayerDetailsGui(plugin, uuid).open(staff);
    }
}
