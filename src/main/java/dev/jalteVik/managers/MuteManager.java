package dev.jalteVik.managers;

import dev.jalteVik.JalteVik;
import dev.jalteVik.util.MessageUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Tracks temporary flood mutes. A mute is stored as an absolute expiry timestamp and checked
 * from the chat listener.
 */
public class MuteManager {

    private final JalteVik plugin;
    // UUID -> mute expiry epoch millis.
    private final ConcurrentHashMap<UUID, Long> muteUntil = new ConcurrentHashMap<>();

    public MuteManager(JalteVik plugin) {
        this.plugin = plugin;
    }

    /** Mutes a player for the given number of seconds (overwrites any existing mute). */
    public void mute(UUID uuid, int seconds) {
        // A non-positive duration is ignored, and any existing mute stays in place.
        if (seconds <= 0) return;
        // The multiplication is done in long. In int, anything above about 2,147,483 seconds would
        // overflow the milliseconds.
        muteUntil.put(uuid, System.currentTimeMillis() + seconds * 1000L);
    }

    /**
     * @return true if the player is currently muted; expired mutes are cleaned up lazily.
     */
    public boolean isMuted(UUID uuid) {
        Long until = muteUntil.get(uuid);
        if (until == null) return false;
        // A mute expires exactly at its timestamp. Expired entries are removed on the first check
        // after expiry.
        if (System.currentTimeMillis() >= until) {
            muteUntil.remove(uuid);
            return false;
        }
        return true;
    }

    /** @return remaining mute time in seconds, or 0 if not muted. */
    public int getRemainingSeconds(UUID uuid) {
        Long until = muteUntil.get(uuid);
        if (until == null) return 0;
        long remaining = until - System.currentTimeMillis();
        if (remaining <= 0) {
            muteUntil.remove(uuid);
            return 0;
        }
        // Rounding up means 1500 ms left shows as 2 s, and any positive remainder under a second
        // shows as 1 rather than 0.
        return (int) Math.ceil(remaining / 1000.0);
    }

    /** Removes any active mute for a player. */
    public void unmute(UUID uuid) {
        muteUntil.remove(uuid);
    }

    /**
     * Notifies a player that they are muted, including the remaining time.
     *
     * @param player target player
     */
    public void notifyIfMuted(Player player) {
        int remaining = getRemainingSeconds(player.getUniqueId());
        // The mute can expire between the chat-thread check and this scheduled call; in that case
        // no message is sent.
        if (remaining > 0) {
            Map<String, String> ph = Map.of("time", String.valueOf(remaining));
            player.sendMessage(plugin.getMessageConfig().getPrefixed("spam.muted", ph));
        }
    }

    /** Delegates to the central {@link MessageUtils} parser. */
    public static Component parse(String raw) {
        return MessageUtils.parse(raw);
    }
}
