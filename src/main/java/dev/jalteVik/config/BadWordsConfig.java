/*
 * Loads badwords.yml and builds a set of bad words, each normalized with the same color, spacing,
 * case and lookalike switches that PluginConfig reports for the bad-words feature. The set is
 * replaced as a whole on every load, so callers never see one that is only half built.
 */
package dev.jalteVik.config;

import dev.jalteVik.JalteVik;
import dev.jalteVik.util.BadWordFilter;
import dev.jalteVik.util.ConfigFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.file.YamlConfiguration;

public class BadWordsConfig {

    private final JalteVik plugin;
    private YamlConfiguration cfg;
    private Set<String> normalizedWords = new HashSet<>();

    public BadWordsConfig(JalteVik plugin) {
        this.plugin = plugin;
    }

    public void load() {
        cfg = ConfigFile.load(plugin, "badwords.yml");
        // The set is rebuilt on each load, so changes to the word list or to the normalization
        // switches both take effect.
        rebuild();
    }

    public void reload() {
        load();
    }

    private void rebuild() {
        Set<String> set = new HashSet<>();
        List<String> words = cfg.getStringList("badwords");
        // These switches come from PluginConfig, so that config has to be loaded before this one.
        boolean ignoreColor = plugin.getPluginConfig().isBadwordsIgnoreColor();
        boolean ignoreSpaces = plugin.getPluginConfig().isBadwordsIgnoreSpaces();
        boolean ignoreCase = plugin.getPluginConfig().isBadwordsIgnoreCase();
        boolean lookalikes = plugin.getPluginConfig().isBadwordsIgnoreLookalikes();
        for (String w : words) {
            // Null and blank entries are skipped, so an empty line in the list never becomes a
            // word that matches.
            if (w == null || w.isBlank()) continue;
            set.add(BadWordFilter.normalizeBadWord(w, ignoreColor, ignoreSpaces, ignoreCase, lookalikes));
        }
        // The new set is swapped in with a single assignment instead of clearing and refilling the
        // old one.
        this.normalizedWords = set;
    }

    public Set<String> getNormalizedWords() {
        return normalizedWords;
    }

    public boolean isEmpty() {
        return normalizedWords.isEmpty();
    }

    public YamlConfiguration getConfig() {
        return cfg;
    }
}
