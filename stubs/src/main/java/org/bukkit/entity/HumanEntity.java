// Stand-in of the Paper API for this project: org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {

    Location getLocation();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
