/*
 * Runs every chat message through ordered checks: an active flood mute, then the anti-spam
 * cooldown and repeat check, then the flood window, then the bad-words filter. The first check
 * that fails cancels the event and returns, so later checks never run and the message is not
 * recorded as allowed. All per-player state lives in the PlayerData from the flag manager, and it
 * is locked while being read and updated. Player messages and flag reports are handed to the
 * scheduler, because this handler may run off the main thread.
 */
package dev.jalteVik.listeners;

import dev.jalteVik.JalteVik;
import dev.jalteVik.config.PluginConfig;
import dev.jalteVik.model.PlayerData;
import dev.jalteVik.util.BadWordFilter;
import dev.jalteVik.util.MessageUtils;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Core chat interception. Runs at {@link EventPriority#LOW}, ignoring already-cancelled chat.
 */
public class ChatListener implements Listener {

    private final JalteVik plugin;

    public ChatListener(JalteVik plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();
        PluginConfig cfg = plugin.getPluginConfig();
        UUID uuid = player.getUniqueId();

        // 1) Active flood mute -> block instantly.
        if (plugin.getMuteManager().isMuted(uuid)) {
            event.setCancelled(true);
            // notifyIfMuted sends nothing if the mute has expired by the time the task runs.
            Bukkit.getScheduler().runTask(plugin, () -> plugin.getMuteManager().notifyIfMuted(player));
            return;
        }

        PlayerData pd = plugin.getFlagManager().getOrCreate(uuid, player.getName());

        // 2) Anti-Spam (cooldown + repeated identical messages).
        if (cfg.isAntiSpamEnabled() && !player.hasPermission(cfg.getPermSpamBypass())) {
            // Locking the player's data makes the check-then-store of the last message a single
            // step when the same player sends messages concurrently; FlagManager locks the same
            // object when it adds history.
            synchronized (pd) {
                int cooldown = cfg.getSpamCooldown();
                if (cooldown > 0) {
                    long since = System.currentTimeMillis() - pd.getLastMessageTime();
                    // The cooldown is in seconds and the timestamps are in millis. For example,
                    // with a cooldown of 3 a message sent 1200 ms after the last one is blocked,
                    // because 1200 < 3000.
                    if (since < cooldown * 1000L) {
                        event.setCancelled(true);
                        send(player, "spam.cooldown", Map.of());
                        return;
                    }
                }

                // The normalized form is both compared and stored, so messages that differ only in
                // the ignored color, spacing or case count as repeats.
                String normalized = BadWordFilter.normalizeSpam(message, cfg.isSpamIgnoreColor(),
                        cfg.isSpamIgnoreSpaces(), cfg.isSpamIgnoreCase());
                String last = pd.getLastMessage();
                if (last != null && last.equals(normalized)) {
                    event.setCancelled(true);
                    send(player, "spam.blocked", Map.of());
                    // Store the RAW content for the per-player history view.
                    Bukkit.getScheduler().runTask(plugin, () ->
                            plugin.getFlagManager().reportSpam(player, message));
                    return;
                }
                // Blocked messages return before this line, so only a message that passes the
                // repeat check becomes the new comparison text.
                pd.setLastMessage(normalized);
            }
        }

        // 3) Flood (too many messages inside a time window -> auto mute).
        if (cfg.isFloodEnabled() && !player.hasPermission(cfg.getPermSpamBypass())) {
            synchronized (pd) {
                // The timestamp is added before counting so the current message counts toward the
                // limit. For example, with a limit of 5, the fifth message inside the window is
                // cancelled. Messages blocked by anti-spam never reach this line and add no
                // timestamp.
                pd.addMessageTime(System.currentTimeMillis());
                long window = cfg.getFloodWindowSeconds() * 1000L;
                if (pd.countMessagesWithin(window) >= cfg.getFloodMessages()) {
                    event.setCancelled(true);
                    Bukkit.getScheduler().runTask(plugin, () ->
                            plugin.getFlagManager().reportFlood(player, message));
                    return;
                }
            }
        }

        // 4) Bad-words filter with anti-bypass normalization.
        if (cfg.isBadWordsEnabled() && !player.hasPermission(cfg.getPermBadwordsBypass())) {
            Set<String> words = plugin.getBadWordsConfig().getNormalizedWords();
            // An empty word list skips the filter; disabled anti-bypass matches the text as typed.
            if (!words.isEmpty()) {
                // When anti-bypass is off, the raw text is compared against the normalized word
                // set.
                String normalized = cfg.isAntiBypassEnabled() ? BadWordFilter.normalizeBadWord(message,
                        cfg.isBadwordsIgnoreColor(), cfg.isBadwordsIgnoreSpaces(),
                        cfg.isBadwordsIgnoreCase(), cfg.isBadwordsIgnoreLookalikes()) : message;
                if (BadWordFilter.contains(normalized, words)) {
                    event.setCancelled(true);
                    send(player, "badwords.blocked", Map.of());
                    Bukkit.getScheduler().runTask(plugin, () ->
                            plugin.getFlagManager().reportBadWord(player, message));
                    return;
                }
            }
        }

        // 5) Message passed every check — record it for the player's history viewer.
        plugin.getFlagManager().recordAllowed(player, message);
    }

    /** Sends a message to the player on the main thread. */
    private void send(Player player, String path, Map<String, String> placeholders) {
        Bukkit.getScheduler().runTask(plugin, () -> {
            // The player may have logged out before the task runs.
            if (player.isOnline()) {
                player.sendMessage(plugin.getMessageConfig().getPrefixed(path, placeholders));
            }
        });
    }

    /** Delegates to the central {@link MessageUtils} parser. */
    public static Component parse(String raw) {
        return MessageUtils.parse(raw);
    }
}
