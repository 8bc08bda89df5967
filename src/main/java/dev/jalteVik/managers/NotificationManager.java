package dev.jalteVik.managers;

import dev.jalteVik.JalteVik;
import dev.jalteVik.util.MessageUtils;

import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

/**
 * Handles staff notifications triggered by flag events: per-flag alerts, flood alerts, limit-reached
 * broadcasts, auto-reset notices and console logging.
 */
public class NotificationManager {

    private final JalteVik plugin;

    public NotificationManager(JalteVik plugin) {
        this.plugin = plugin;
    }

    /**
     * Notifies staff that a player received a new flag.
     *
     * @param playerName   violating player
     * @param flags        new total flag count for this category
     * @param limit        configured limit for this category
     * @param badWord      true if the flag came from the bad-words filter
     */
    public void onFlag(String playerName, int flags, int limit, boolean badWord) {
        // Per-flag alerts need both toggles, while flood, limit and auto-reset notices need only
        // notify-staff.
        if (!plugin.getPluginConfig().isNotifyStaff() || !plugin.getPluginConfig().isNotifyOnFlag()) return;
        String path = badWord ? "notify.staff.flag-badword" : "notify.staff.flag-spam";
        Map<String, String> ph = Map.of(
                "player", playerName,
                "flags", String.valueOf(flags),
                "limit", String.valueOf(limit)
        );
        Component msg = plugin.getMessageConfig().getPrefixed(path, ph);
        sendToStaff(msg);
    }

    /**
     * Notifies staff that a player was flood-muted.
     *
     * @param playerName      muted player
     * @param durationSeconds mute length in seconds
     */
    public void onFlood(String playerName, int durationSeconds) {
        if (!plugin.getPluginConfig().isNotifyStaff()) return;
        Map<String, String> ph = Map.of("player", playerName, "time", String.valueOf(durationSeconds));
        Component msg = plugin.getMessageConfig().getPrefixed("notify.staff.flood", ph);
        sendToStaff(msg);
    }

    /**
     * Broadcasts (if enabled) and notifies staff that a player hit their flag limit.
     *
     * @param playerName  player who hit the limit
     * @param flags       flag count at the time of the limit event
     * @param badWord     true if the limit was for bad-words flags
     */
    public void onLimit(String playerName, int flags, boolean badWord) {
        // This return also suppresses the public broadcast, so disabling staff notifications
        // silences limit broadcasts as well.
        if (!plugin.getPluginConfig().isNotifyStaff()) return;
        String path = badWord ? "notify.staff.badword-limit" : "notify.staff.spam-limit";
        Map<String, String> ph = Map.of("player", playerName, "flags", String.valueOf(flags));
        Component msg = plugin.getMessageConfig().getPrefixed(path, ph);

        if (plugin.getPluginConfig().isBroadcast()) {
            // Staff are skipped here, because sendToStaff below already gives them the message.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (!p.hasPermission(plugin.getPluginConfig().getPermStaff())) p.sendMessage(msg);
            }
        }
        sendToStaff(msg);
    }

    /**
     * Notifies staff that all flags were reset automatically.
     */
    public void onAutoReset() {
        if (!plugin.getPluginConfig().isNotifyStaff()) return;
        Component msg = plugin.getMessageConfig().getPrefixed("resetflags.auto", Map.of());
        sendToStaff(msg);
    }

    /**
     * Sends a message to all online staff with the staff permission, plays the notification sound
     * (if enabled) and prints the message to console. Calls from other threads are dispatched back
     * onto the main thread before touching the Bukkit API.
     *
     * @param message prepared component to send
     */
    private void sendToStaff(Component message) {
        // Config values are read on the calling thread and captured, so the deferred task uses the
        // settings in effect at the time of the event.
        String perm = plugin.getPluginConfig().getPermStaff();
        boolean soundEnabled = plugin.getPluginConfig().isSoundEnabled();

        Runnable task = () -> {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission(perm)) {
                    p.sendMessage(message);
                }
            }
            if (soundEnabled) {
                playSound();
            }
            Bukkit.getConsoleSender().sendMessage(message);
        };

        // On the main thread the task runs inline, so the message arrives in the same tick. Other
        // threads hand it to the scheduler, because the Bukkit API is used inside.
        if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            Bukkit.getScheduler().runTask(plugin, task);
        }
    }

    /** Plays the configured notification sound to all staff with validation against the Sound enum. */
    private void playSound() {
        String soundName = plugin.getPluginConfig().getSoundName();
        try {
            // An unknown sound name makes valueOf throw IllegalArgumentException. It is caught
            // below and logged again on every notification, and no sound plays.
            Sound sound = Sound.valueOf(soundName.toUpperCase(Locale.ROOT));
            float vol = plugin.getPluginConfig().getSoundVolume();
            float pitch = plugin.getPluginConfig().getSoundPitch();
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission(plugin.getPluginConfig().getPermStaff())) {
                    p.playSound(p.getLocation(), sound, vol, pitch);
                }
            }
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid notification sound: " + soundName);
        }
    }

    /** Logs a component to the console. */
    public void log(Component component) {
        Bukkit.getConsoleSender().sendMessage(component);
    }

    /** Convenience: returns the prefixed component for a message key. */
    public Component prefixed(String path, Map<String, String> placeholders) {
        return plugin.getMessageConfig().getPrefixed(path, placeholders);
    }

    /**
     * Delegates to the central {@link MessageUtils} parser.
     *
     * @param raw legacy/MiniMessage source
     * @return colored component
     */
    public static Component parse(String raw) {
        return MessageUtils.parse(raw);
    }
}
