// Stand-in of the Paper API for this project: org.bukkit.OfflinePlayer.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** Null for a UUID the server never saw. */
    String getName();

    boolean isOnline();
}
