// Stand-in of the Paper API for this project: org.bukkit.event.Event.
package org.bukkit.event;

public abstract class Event {
}
