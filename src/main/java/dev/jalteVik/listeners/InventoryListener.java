package dev.jalteVik.listeners;

import dev.jalteVik.gui.AbstractGui;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Turns clicks in the plugin's menus into their actions.
 */
public class InventoryListener implements Listener {

    /**
     * Every click while a menu is open is cancelled, in the player's own inventory too, so no item
     * moves into or out of the menu. Only a click inside the menu runs a slot's action.
     */
    @EventHandler
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof AbstractGui gui)) return;
        event.setCancelled(true);
        if (event.getWhoClicked() instanceof Player player && event.getClickedInventory() == event.getInventory()) {
            gui.handleClick(player, event.getSlot());
        }
    }
}
