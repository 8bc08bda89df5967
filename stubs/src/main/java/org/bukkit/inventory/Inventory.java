// Stand-in of the Paper API for this project: org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

public interface Inventory {

    int getSize();

    void clear();

    void setItem(int index, ItemStack item);

    ItemStack getItem(int index);

    InventoryHolder getHolder();
}
