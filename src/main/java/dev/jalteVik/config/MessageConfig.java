/*
 * Holds the parsed messages.yml and turns message templates into Adventure components through
 * MessageUtils, with or without a leading prefix and placeholders.
 */
package dev.jalteVik.config;

import dev.jalteVik.JalteVik;
import dev.jalteVik.util.ConfigFile;
import dev.jalteVik.util.MessageUtils;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.configuration.file.YamlConfiguration;

public class MessageConfig {

    private final JalteVik plugin;
    private YamlConfiguration cfg;

    public MessageConfig(JalteVik plugin) {
        this.plugin = plugin;
    }

    public void load() {
        cfg = ConfigFile.load(plugin, "messages.yml");
    }

    public void reload() {
        load();
    }

    /**
     * A missing key gives an empty string instead of null, so the parse calls below always receive
     * a string.
     */
    public String raw(String path) {
        String s = cfg.getString(path);
        return s != null ? s : "";
    }

    public Component get(String path) {
        return MessageUtils.parse(raw(path));
    }

    public Component get(String path, Map<String, String> placeholders) {
        return MessageUtils.parse(raw(path), placeholders);
    }

    /**
     * The prefix and the message are joined before parsing, so they are parsed as a single string
     * with the same placeholders.
     */
    public Component getPrefixed(String path, Map<String, String> placeholders) {
        String prefix = raw("prefix");
        return MessageUtils.parse(prefix + raw(path), placeholders);
    }

    public YamlConfiguration getConfig() {
        return cfg;
    }
}
