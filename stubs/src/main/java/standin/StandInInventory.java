// Stand-in of the Paper API for this project: the inventory that Bukkit.createInventory makes.
package standin;

import java.util.Arrays;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInInventory implements Inventory {

    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public StandInInventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public Component title() {
        return title;
    }

    @Override
    public int getSize() {
        return items.length;
    }

    @Override
    public void clear() {
        Arrays.fill(items, null);
    }

    @Override
    public void setItem(int index, ItemStack item) {
        // Keeps the very ItemStack given, where Paper stores a copy, so a later setItemMeta on it
        // changes this slot here.
        items[index] = item;
    }

    @Override
    public ItemStack getItem(int index) {
        return items[index];
    }

    @Override
    public InventoryHolder getHolder() {
        return holder;
    }

    /** The title, then each filled slot with its material, name and lore, and a head's owner. */
    public String describe() {
        StringBuilder out = new StringBuilder(StandInServer.plain(title));
        for (int i = 0; i < items.length; i++) {
            if (items[i] == null) continue;
            StandInItemMeta meta = (StandInItemMeta) items[i].getItemMeta();
            out.append("\n  ").append(i).append(": ").append(items[i].getType());
            if (meta.owner() != null) out.append(" of ").append(meta.owner().getName());
            out.append(" \"").append(StandInServer.plain(meta.displayName())).append('"');
            if (meta.lore() != null) meta.lore().forEach(line -> out.append(" | ").append(StandInServer.plain(line)));
        }
        return out.toString();
    }
}
