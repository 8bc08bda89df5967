package dev.jalteVik.managers;

import dev.jalteVik.JalteVik;
import dev.jalteVik.model.PlayerData;
import dev.jalteVik.util.MessageUtils;
import dev.jalteVik.util.PlaceholderAPIHook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Central access point for player flag data. Stores per-player counters in memory (backed by
 * {@link DataManager} when persistence is enabled) and executes flag-limit command automations.
 */
public class FlagManager {

    private final JalteVik plugin;
    private final DataManager dataManager;
    /**
     * A concurrent map is used because entries are created from async chat threads as well as from
     * the main thread.
     */
    private final ConcurrentHashMap<UUID, PlayerData> players = new ConcurrentHashMap<>();

    public FlagManager(JalteVik plugin) {
        this.plugin = plugin;
        this.dataManager = new DataManager(plugin, this);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    /** Returns the player's data, creating it if missing. */
    public PlayerData getOrCreate(UUID uuid, String name) {
        // computeIfAbsent creates at most one entry per UUID. The name is used only at creation;
        // later calls with a new name do not update it.
        return players.computeIfAbsent(uuid, k -> new PlayerData(uuid, name));
    }

    public PlayerData get(UUID uuid) {
        return players.get(uuid);
    }

    public Collection<PlayerData> getAllPlayerData() {
        return players.values();
    }

    /** @return total number of players tracked. */
    public int getPlayerCount() {
        return players.size();
    }

    /**
     * @return all tracked players with at least one flag, sorted by total flags descending.
     */
    public List<PlayerData> getFlaggedPlayers() {
        List<PlayerData> flagged = new ArrayList<>();
        for (PlayerData pd : players.values()) {
            if (pd.hasFlags()) flagged.add(pd);
        }
        flagged.sort(Comparator.comparingInt((PlayerData p) -> p.getSpamFlags() + p.getBadWordFlags()).reversed());
        return flagged;
    }

    /**
     * Records a message that passed every check (called by the chat listener), so it shows up in the
     * player's message-history viewer. Bounded by the configured history size.
     *
     * @param player     sender
     * @param rawMessage raw chat message
     */
    public void recordAllowed(Player player, String rawMessage) {
        PlayerData pd = getOrCreate(player.getUniqueId(), player.getName());
        synchronized (pd) {
            pd.addHistory(rawMessage, false, plugin.getPluginConfig().getHistorySize());
        }
    }

    // -------------------------------------------------------------------------------------
    // Flag reporting + command thresholds
    // -------------------------------------------------------------------------------------

    /**
     * Records a spam/repeat violation and runs the Anti-Spam flag-limit commands on threshold.
     *
     * @param player     violating player
     * @param rawMessage the raw message that triggered the spam flag
     */
    public void reportSpam(Player player, String rawMessage) {
        PlayerData pd = getOrCreate(player.getUniqueId(), player.getName());
        int count;
        // The count is captured inside the lock, so the threshold check uses exactly the value
        // this call produced, even if other reports run concurrently.
        synchronized (pd) {
            pd.addHistory(rawMessage, true, plugin.getPluginConfig().getHistorySize());
            count = pd.incrementSpamFlags();
        }
        plugin.getNotificationManager().onFlag(player.getName(), count,
                plugin.getPluginConfig().getSpamMaxFlags(), false);
        int max = plugin.getPluginConfig().getSpamMaxFlags();
        // The check uses >= rather than ==, so the commands run on every flag at or past the
        // limit. With a maximum of 3, flags 3, 4 and 5 each trigger them.
        if (count >= max) {
            plugin.getNotificationManager().onLimit(player.getName(), count, false);
            executeCommands(plugin.getPluginConfig().getSpamCommands(), player);
        }
    }

    /**
     * Records a detected bad-words violation and runs the Bad-Words flag-limit commands on threshold.
     *
     * @param player     violating player
     * @param rawMessage the raw message that contained the banned word
     */
    public void reportBadWord(Player player, String rawMessage) {
        PlayerData pd = getOrCreate(player.getUniqueId(), player.getName());
        int count;
        synchronized (pd) {
            pd.addHistory(rawMessage, true, plugin.getPluginConfig().getHistorySize());
            count = pd.incrementBadWordFlags();
        }
        plugin.getNotificationManager().onFlag(player.getName(), count,
                plugin.getPluginConfig().getBadwordsMaxFlags(), true);
        int max = plugin.getPluginConfig().getBadwordsMaxFlags();
        if (count >= max) {
            plugin.getNotificationManager().onLimit(player.getName(), count, true);
            executeCommands(plugin.getPluginConfig().getBadwordsCommands(), player);
        }
    }

    /**
     * Records a flood mute for a player: escalates the temporary mute duration and counts a flag.
     *
     * @param player     violating player
     * @param rawMessage the raw message that triggered the flood
     */
    public void reportFlood(Player player, String rawMessage) {
        PlayerData pd = getOrCreate(player.getUniqueId(), player.getName());
        int count;
        int strikes;
        synchronized (pd) {
            pd.addHistory(rawMessage, true, plugin.getPluginConfig().getHistorySize());
            // A flood counts as a spam flag and shares the spam limit and spam commands. Flood
            // strikes separately drive the mute length.
            count = pd.incrementSpamFlags();
            strikes = pd.incrementFloodStrikes();
        }

        int duration = computeMuteSeconds(strikes);
        // A computed duration of 0 or less leaves any existing mute untouched, because mute
        // ignores non-positive seconds.
        plugin.getMuteManager().mute(player.getUniqueId(), duration);

        Map<String, String> ph = Map.of("time", String.valueOf(duration));
        player.sendMessage(plugin.getMessageConfig().getPrefixed("spam.flood", ph));
        plugin.getNotificationManager().onFlood(player.getName(), duration);

        int max = plugin.getPluginConfig().getSpamMaxFlags();
        if (count >= max) {
            plugin.getNotificationManager().onLimit(player.getName(), count, false);
            executeCommands(plugin.getPluginConfig().getSpamCommands(), player);
        }
    }

    /** Computes the escalated mute duration for a strike number, capped by max-seconds. */
    private int computeMuteSeconds(int strikes) {
        long base = plugin.getPluginConfig().getFloodMuteBaseSeconds();
        int multiply = plugin.getPluginConfig().getFloodMuteMultiply();
        long dur = base;
        // The duration is base × multiply^(strikes − 1). With base 10 and multiply 2, strike 3
        // gives 40 s, and with a maximum of 30 it gives 30 s. Strike 1 or less gives base.
        for (int i = 1; i < strikes; i++) {
            dur *= multiply;
        }
        return (int) Math.min(dur, plugin.getPluginConfig().getFloodMuteMaxSeconds());
    }

    // -------------------------------------------------------------------------------------
    // Internals
    // -------------------------------------------------------------------------------------

    /** Executes a list of command templates for the given player. */
    private void executeCommands(List<String> commands, Player target) {
        if (commands == null || commands.isEmpty()) return;

        boolean console = plugin.getPluginConfig().isConsoleExecute();
        boolean asPlayer = plugin.getPluginConfig().isPlayerExecute();
        // The counts are read after the increment in the report methods, so the placeholders
        // reflect the flag that just triggered.
        PlayerData pd = getOrCreate(target.getUniqueId(), target.getName());
        int total = pd.getSpamFlags() + pd.getBadWordFlags();

        Map<String, String> placeholders = Map.of(
                "player", target.getName(),
                "uuid", target.getUniqueId().toString(),
                "flags", String.valueOf(total),
                "spam_flags", String.valueOf(pd.getSpamFlags()),
                "badword_flags", String.valueOf(pd.getBadWordFlags())
        );

        for (String raw : commands) {
            String replaced = MessageUtils.replace(raw, placeholders);
            replaced = PlaceholderAPIHook.setPlaceholders(target, replaced);
            // Running as the player takes precedence. For an offline target, commands fall back to
            // the console only if console execution is enabled; with neither option, nothing runs.
            if (asPlayer && target.isOnline()) {
                target.performCommand(replaced);
            } else if (console) {
                String finalCmd = replaced;
                // Console commands are deferred to the main thread, while performCommand above
                // runs immediately on the calling thread.
                Bukkit.getScheduler().runTask(plugin, () ->
                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd));
            }
        }
    }

    // -------------------------------------------------------------------------------------
    // Reset operations
    // -------------------------------------------------------------------------------------

    /** Resets all flags and clears active mutes for a player. */
    public void resetPlayer(UUID uuid) {
        // The lookup uses get, so resetting an untracked player creates no entry, but any mute is
        // still removed.
        PlayerData pd = players.get(uuid);
        if (pd != null) {
            pd.resetAllFlags();
        }
        plugin.getMuteManager().unmute(uuid);
    }

    /** Resets flags and clears mutes for every tracked player. */
    public void resetAll() {
        for (PlayerData pd : players.values()) {
            pd.resetAllFlags();
        }
        // Only tracked players are unmuted; a mute on a UUID with no player data is kept.
        for (UUID uuid : players.keySet()) {
            plugin.getMuteManager().unmute(uuid);
        }
    }

    /**
     * Automatic reset-flags cycle: clears every player's flags and active mutes. Message history is
     * left untouched. Sends the auto-reset staff notification and persists the cleared state.
     */
    public void autoResetAll() {
        resetAll();
        plugin.getNotificationManager().onAutoReset();
        // Saving after the reset makes data.yml match the cleared counters. When persistence is
        // off, the save does nothing.
        dataManager.save();
    }

    /** Resets spam flag counters for a player. */
    public void resetSpam(UUID uuid) {
        PlayerData pd = players.get(uuid);
        if (pd != null) pd.resetSpamFlags();
    }

    /** Clears the stored chat-message history for every tracked player (keeps the flag counters). */
    public void clearAllHistory() {
        for (PlayerData pd : players.values()) {
            pd.clearHistory();
        }
    }

    /** Resets bad-word flag counters for a player. */
    public void resetBadword(UUID uuid) {
        PlayerData pd = players.get(uuid);
        if (pd != null) pd.resetBadWordFlags();
    }

    /** Executes an arbitrary command template for a player from the console. */
    public void runCommand(String template, String playerName, UUID uuid, Player online) {
        if (template == null || template.isBlank()) return;
        // A player not yet tracked gets an entry here, so their flag placeholders read 0.
        PlayerData pd = getOrCreate(uuid, playerName);
        Map<String, String> placeholders = Map.of(
                "player", playerName,
                "uuid", uuid.toString(),
                "flags", String.valueOf(pd.getSpamFlags() + pd.getBadWordFlags()),
                "spam_flags", String.valueOf(pd.getSpamFlags()),
                "badword_flags", String.valueOf(pd.getBadWordFlags())
        );
        String cmd = MessageUtils.replace(template, placeholders);
        cmd = PlaceholderAPIHook.setPlaceholders(online, cmd);
        String finalCmd = cmd;
        Bukkit.getScheduler().runTask(plugin, () ->
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd));
    }
}
