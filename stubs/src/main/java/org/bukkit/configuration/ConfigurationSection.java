// Stand-in of the Paper API for this project: org.bukkit.configuration.ConfigurationSection, with dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

/**
 * Declares only the getters and setters this plugin calls; the public interface has many more,
 * such as getList and isSet.
 */
public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);

    boolean contains(String path);

    void set(String path, Object value);

    ConfigurationSection createSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path, long def);

    double getDouble(String path, double def);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);
}
