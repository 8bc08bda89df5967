// Stand-in of the Paper API for this project: org.bukkit.command.CommandSender, an Adventure audience.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {

    boolean hasPermission(String name);

    String getName();
}
