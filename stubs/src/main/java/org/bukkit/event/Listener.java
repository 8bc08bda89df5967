// Stand-in of the Paper API for this project: org.bukkit.event.Listener.
package org.bukkit.event;

public interface Listener {
}
