package dev.jalteVik.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Base of the menus. The inventory is created with the menu itself as holder, so InventoryListener
 * can tell a menu's clicks from any other inventory's.
 */
public abstract class AbstractGui implements InventoryHolder {

    protected final Inventory inventory;
    /** Slot to the action that a click on it runs, given the clicking player. */
    protected final Map<Integer, Consumer<Player>> actions = new HashMap<>();

    protected AbstractGui(int size, Component title) {
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    /** Places an item that does nothing when clicked, replacing any action the slot had. */
    protected void set(int slot, ItemStack item) {
        inventory.setItem(slot, item);
        actions.remove(slot);
    }

    /** Places an item whose click runs the action. */
    protected void set(int slot, ItemStack item, Consumer<Player> action) {
        inventory.setItem(slot, item);
        actions.put(slot, action);
    }

    public void open(Player player) {
        player.openInventory(inventory);
    }

    /** Runs the action of the clicked slot, if it has one. */
    public void handleClick(Player player, int slot) {
        Consumer<Player> action = actions.get(slot);
        if (action != null) action.accept(player);
    }
}
