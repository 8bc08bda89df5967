// Stand-in of the Paper API for this project: org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
