// Stand-in of the Paper API for this project: org.bukkit.Location, which no stand-in world fills in.
package org.bukkit;

public class Location {
}
