/*
 * Reads the main config.yml through the plugin's FileConfiguration. cache() stores feature
 * switches, flag settings, notification and sound settings, permission nodes and command lists in
 * fields. The spam, flood and bad-word tuning getters, and the history reset settings, read the
 * live config on every call. Both the auto-reset and history-reset intervals are converted from an
 * interval and a unit name into 50 ms server ticks, and an unknown unit is treated as hours.
 * Numeric getters floor their results at a minimum wherever the code applies Math.max.
 */
package dev.jalteVik.config;

import dev.jalteVik.JalteVik;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.bukkit.configuration.file.FileConfiguration;

public class PluginConfig {

    private final JalteVik plugin;
    /**
     * This is replaced on reload, and the live-reading getters always use the current object.
     */
    private FileConfiguration config;

    private boolean antiSpamEnabled;
    private boolean badWordsEnabled;
    private boolean guiEnabled;

    private boolean saveData;
    private boolean resetOnRestart;
    private int historySize;
    private long autoResetTicks;
    private Duration autoResetDuration;

    private boolean notifyStaff;
    private boolean notifyOnFlag;
    private boolean broadcast;
    private boolean consoleExecute;
    private boolean playerExecute;
    private String soundName;
    private float soundVolume;
    private float soundPitch;
    private boolean soundEnabled;

    private String permAdmin;
    private String permSpamBypass;
    private String permBadwordsBypass;
    private String permStaff;

    private boolean papiEnabled;

    private List<String> spamCommands;
    private List<String> badwordCommands;

    public PluginConfig(JalteVik plugin) {
        this.plugin = plugin;
    }

    /**
     * Used at enable time, after saveDefaultConfig has written the file; no re-read from disk
     * happens here.
     */
    public void load() {
        config = plugin.getConfig();
        cache();
    }

    public void reload() {
        // reloadConfig re-reads config.yml from disk, and the new object is fetched afterwards
        // because the old reference still holds the old values.
        plugin.reloadConfig();
        config = plugin.getConfig();
        cache();
    }

    private void cache() {
        // A feature is on only when both its switch under "features" and its own section's
        // "enabled" are true, and both default to true.
        antiSpamEnabled = config.getBoolean("features.anti-spam", true) && config.getBoolean("spam.enabled", true);
        badWordsEnabled = config.getBoolean("features.bad-words", true) && config.getBoolean("badwords.enabled", true);
        guiEnabled = config.getBoolean("gui.enabled", true);

        saveData = config.getBoolean("flags.save-data", true);
        resetOnRestart = config.getBoolean("flags.reset-on-restart", false);
        // The value is floored at 1, so a zero or negative setting still keeps one history entry.
        historySize = Math.max(1, config.getInt("flags.history-size", 50));

        autoResetDuration = parseAutoReset();
        // Dividing milliseconds by 50 gives ticks; for example, 3 HOURS is 10800000 ms, which is
        // 216000 ticks.
        autoResetTicks = autoResetDuration.toMillis() / 50L;

        notifyStaff = config.getBoolean("notifications.notify-staff", true);
        notifyOnFlag = config.getBoolean("notifications.notify-on-flag", true);
        broadcast = config.getBoolean("notifications.broadcast", false);
        consoleExecute = config.getBoolean("notifications.console-execute", true);
        playerExecute = config.getBoolean("notifications.player-execute", false);
        soundEnabled = config.getBoolean("notifications.sounds.enabled", true);
        soundName = config.getString("notifications.sounds.sound", "ENTITY_EXPERIENCE_ORB_PICKUP");
        soundVolume = (float) config.getDouble("notifications.sounds.volume", 1.0);
        soundPitch = (float) config.getDouble("notifications.sounds.pitch", 1.0);

        permAdmin = config.getString("permissions.admin", "chatmoderation.admin");
        permSpamBypass = config.getString("permissions.spam-bypass", "chatmoderation.bypass.spam");
        permBadwordsBypass = config.getString("permissions.badwords-bypass", "chatmoderation.bypass.badwords");
        permStaff = config.getString("permissions.staff", "chatmoderation.notify");

        papiEnabled = config.getBoolean("placeholderapi.enabled", true);

        // Bukkit returns an empty list for a missing key, so these lists are never null after
        // cache() has run.
        spamCommands = config.getStringList("spam.commands");
        badwordCommands = config.getStringList("badwords.commands");
    }

    private Duration parseAutoReset() {
        // When disabled, the result is ZERO, which isAutoResetEnabled treats as off.
        boolean enabled = config.getBoolean("flags.auto-reset.enabled", true);
        if (!enabled) return Duration.ZERO;

        long interval = config.getLong("flags.auto-reset.interval", 3);
        // The unit is upper-cased with the root locale, so "minutes" matches MINUTES; any
        // unrecognized unit falls through to hours.
        String unitRaw = config.getString("flags.auto-reset.unit", "HOURS").toUpperCase(Locale.ROOT);

        return switch (unitRaw) {
            case "SECONDS" -> Duration.ofSeconds(interval);
            case "MINUTES" -> Duration.ofMinutes(interval);
            case "HOURS" -> Duration.ofHours(interval);
            case "DAYS" -> Duration.ofDays(interval);
            default -> Duration.ofHours(interval);
        };
    }

    public boolean isAntiSpamEnabled() {
        return antiSpamEnabled;
    }

    public boolean isBadWordsEnabled() {
        return badWordsEnabled;
    }

    public boolean isGuiEnabled() {
        return guiEnabled;
    }

    /**
     * Unlike the cached fields, this and the spam and bad-word getters below read the config on
     * each call.
     */
    public boolean isSpamIgnoreColor() {
        return config.getBoolean("spam.ignore-color-codes", true);
    }

    public boolean isSpamIgnoreSpaces() {
        return config.getBoolean("spam.ignore-extra-spaces", true);
    }

    public boolean isSpamIgnoreCase() {
        return config.getBoolean("spam.ignore-case", true);
    }

    /**
     * Unlike the other spam values this one has no floor, and the default of 0 is returned as it
     * is.
     */
    public int getSpamCooldown() {
        return config.getInt("spam.cooldown-seconds", 0);
    }

    public int getSpamMaxFlags() {
        return Math.max(1, config.getInt("spam.max-flags", 3));
    }

    public boolean isFloodEnabled() {
        return config.getBoolean("spam.flood.enabled", true);
    }

    public int getFloodMessages() {
        // The value is floored at 2; for example, a configured 1 becomes 2.
        return Math.max(2, config.getInt("spam.flood.messages", 3));
    }

    public int getFloodWindowSeconds() {
        return Math.max(1, config.getInt("spam.flood.window-seconds", 3));
    }

    public int getFloodMuteBaseSeconds() {
        return Math.max(1, config.getInt("spam.flood.mute-base-seconds", 10));
    }

    public int getFloodMuteMultiply() {
        return Math.max(1, config.getInt("spam.flood.mute-multiply", 2));
    }

    public int getFloodMuteMaxSeconds() {
        return Math.max(1, config.getInt("spam.flood.mute-max-seconds", 600));
    }

    public List<String> getSpamCommands() {
        return spamCommands;
    }

    public boolean isBadwordsIgnoreColor() {
        return config.getBoolean("badwords.ignore-color-codes", true);
    }

    public boolean isBadwordsIgnoreSpaces() {
        return config.getBoolean("badwords.ignore-extra-spaces", true);
    }

    public boolean isBadwordsIgnoreCase() {
        return config.getBoolean("badwords.ignore-case", true);
    }

    public boolean isBadwordsIgnoreLookalikes() {
        return config.getBoolean("badwords.ignore-unicode-lookalikes", true);
    }

    public boolean isAntiBypassEnabled() {
        return config.getBoolean("badwords.anti-bypass.enabled", true);
    }

    public int getBadwordsMaxFlags() {
        return Math.max(1, config.getInt("badwords.max-flags", 5));
    }

    public List<String> getBadwordsCommands() {
        return badwordCommands;
    }

    public boolean isSaveData() {
        return saveData;
    }

    public boolean isResetOnRestart() {
        return resetOnRestart;
    }

    public int getHistorySize() {
        return historySize;
    }

    /**
     * A zero or negative interval counts as disabled; for example, an interval of -5 gives a
     * negative Duration, so this returns false.
     */
    public boolean isAutoResetEnabled() {
        return autoResetDuration != null && !autoResetDuration.isZero() && !autoResetDuration.isNegative();
    }

    public Duration getAutoResetDuration() {
        return autoResetDuration;
    }

    public long getAutoResetTicks() {
        return autoResetTicks;
    }

    public boolean isHistoryAutoResetEnabled() {
        // The switch and the interval are read live; an interval of 0 or less turns the history
        // reset off even when it is enabled.
        boolean enabled = config.getBoolean("flags.history-auto-reset.enabled", true);
        if (!enabled) return false;
        long interval = config.getLong("flags.history-auto-reset.interval", 1);
        return interval > 0;
    }

    public long getHistoryAutoResetTicks() {
        return parseDurationTicks("flags.history-auto-reset", 1);
    }

    /**
     * Converts an interval and a unit read under path into ticks at 20 per second;
     * fallbackInterval is used only when the interval key is missing, and the unit defaults to
     * HOURS.
     */
    private long parseDurationTicks(String path, long fallbackInterval) {
        long interval = config.getLong(path + ".interval", fallbackInterval);
        String unitRaw = config.getString(path + ".unit", "HOURS").toUpperCase(Locale.ROOT);
        long seconds = switch (unitRaw) {
            case "SECONDS" -> interval;
            case "MINUTES" -> interval * 60;
            case "HOURS" -> interval * 3600;
            case "DAYS" -> interval * 86400;
            default -> interval * 3600;
        };
        // For example, 1 HOURS gives 3600 seconds, then 3600000 ms, then 72000 ticks; the floor of
        // 1 keeps a zero or negative interval from producing a timer period below one tick.
        return Math.max(1, seconds * 1000 / 50);
    }

    public boolean isNotifyStaff() {
        return notifyStaff;
    }

    public boolean isNotifyOnFlag() {
        return notifyOnFlag;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public boolean isConsoleExecute() {
        return consoleExecute;
    }

    public boolean isPlayerExecute() {
        return playerExecute;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public String getSoundName() {
        return soundName;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public float getSoundPitch() {
        return soundPitch;
    }

    public String getPermAdmin() {
        return permAdmin;
    }

    public String getPermSpamBypass() {
        return permSpamBypass;
    }

    public String getPermBadwordsBypass() {
        return permBadwordsBypass;
    }

    public String getPermStaff() {
        return permStaff;
    }

    public boolean isPapiEnabled() {
        return papiEnabled;
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
