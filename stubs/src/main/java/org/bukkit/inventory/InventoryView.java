// Stand-in of the Paper API for this project: org.bukkit.inventory.InventoryView.
package org.bukkit.inventory;

public interface InventoryView {

    Inventory getTopInventory();
}
