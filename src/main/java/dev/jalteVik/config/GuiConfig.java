/*
 * Holds the parsed gui.yml and hands out its sections by path.
 */
package dev.jalteVik.config;

import dev.jalteVik.JalteVik;
import dev.jalteVik.util.ConfigFile;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class GuiConfig {

    private final JalteVik plugin;
    private YamlConfiguration cfg;

    public GuiConfig(JalteVik plugin) {
        this.plugin = plugin;
    }

    public void load() {
        cfg = ConfigFile.load(plugin, "gui.yml");
    }

    public void reload() {
        load();
    }

    /**
     * This returns null when the path is missing or is not a section.
     */
    public ConfigurationSection get(String path) {
        return cfg.getConfigurationSection(path);
    }

    public YamlConfiguration getConfig() {
        return cfg;
    }
}
