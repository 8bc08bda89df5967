/*
 * Loads and saves each player's spam and bad-word flag counters in a YAML file in the plugin data
 * folder, moving them to and from the flag manager's in-memory map. Load and save both return at
 * once when data saving is disabled in config.
 */
package dev.jalteVik.managers;

import dev.jalteVik.JalteVik;
import dev.jalteVik.model.PlayerData;

import java.io.File;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Handles optional persistence of player flag counters to {@code data.yml}.
 */
public class DataManager {

    private final JalteVik plugin;
    private final FlagManager flagManager;
    private File dataFile;

    public DataManager(JalteVik plugin, FlagManager flagManager) {
        this.plugin = plugin;
        this.flagManager = flagManager;
        this.dataFile = new File(plugin.getDataFolder(), "data.yml");
    }

    /**
     * Loads player flag data from {@code data.yml}. If reset-on-restart is enabled, the stored data is
     * ignored and counters start clean.
     */
    public void load() {
        if (!plugin.getPluginConfig().isSaveData()) return;
        if (!dataFile.exists()) return;

        YamlConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        // The file is parsed before this check, but its contents are discarded when
        // reset-on-restart is on. The old file stays on disk until the next save overwrites it.
        if (plugin.getPluginConfig().isResetOnRestart()) return;

        ConfigurationSection players = data.getConfigurationSection("players");
        if (players == null) return;

        for (String key : players.getKeys(false)) {
            try {
                // Keys that are not valid UUIDs throw IllegalArgumentException and are skipped by
                // the catch below.
                UUID uuid = UUID.fromString(key);
                ConfigurationSection section = players.getConfigurationSection(key);
                if (section == null) continue;
                String name = section.getString("name", key);
                // Existing entries are reused, so loading overwrites only the two counters.
                // History and flood strikes are left as they are.
                PlayerData pd = flagManager.getOrCreate(uuid, name);
                pd.setSpamFlags(section.getInt("spam-flags", 0));
                pd.setBadWordFlags(section.getInt("badword-flags", 0));
            } catch (IllegalArgumentException ignored) {
                // Skip malformed entries.
            }
        }
        // The count covers every tracked player, including any created before this load.
        plugin.getLogger().info("Loaded flag data for " + flagManager.getPlayerCount() + " player(s).");
    }

    /** Persists all current in-memory flag data to {@code data.yml}. */
    public void save() {
        if (!plugin.getPluginConfig().isSaveData()) return;

        // Each save builds a new document, so the file holds only the players now in memory, keyed
        // as players.<uuid>.
        YamlConfiguration data = new YamlConfiguration();
        for (PlayerData pd : flagManager.getAllPlayerData()) {
            ConfigurationSection section = data.createSection("players." + pd.getUuid().toString());
            section.set("name", pd.getLastName());
            section.set("spam-flags", pd.getSpamFlags());
            section.set("badword-flags", pd.getBadWordFlags());
        }
        try {
            data.save(dataFile);
        } catch (Exception e) {
            plugin.getLogger().warning("Could not save data.yml: " + e.getMessage());
        }
    }

    /** Removes the on-disk data file. */
    public void clear() {
        // Only the file is removed; the flag counters in memory are kept.
        if (dataFile.exists() && !dataFile.delete()) {
            plugin.getLogger().warning("Could not delete data.yml");
        }
    }
}
