// Stand-in of the Paper API for this project: org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {

    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
