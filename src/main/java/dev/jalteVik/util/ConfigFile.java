package dev.jalteVik.util;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads the plugin's own .yml files from its data folder.
 */
public final class ConfigFile {

    private ConfigFile() {
    }

    /**
     * Loads fileName from the plugin's data folder. On first run the file is not there yet, so the
     * copy bundled in the jar is written first; after that the admin's edits are kept.
     */
    public static YamlConfiguration load(JavaPlugin plugin, String fileName) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) plugin.saveResource(fileName, false);
        return YamlConfiguration.loadConfiguration(file);
    }
}
