// Stand-in server for this project: an online player, with the permissions its join line names.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final Set<String> permissions;
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private volatile boolean online = true;
    private volatile InventoryView view;

    StandInPlayer(StandInServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        this.permissions = permissions;
    }

    /** The offline-mode UUID, the one a server without online mode gives this name. */
    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The plain text of every message this player received, oldest first. */
    public List<String> messages() {
        return messages;
    }

    /** The inventory view this player has open, or null. */
    public InventoryView view() {
        return view;
    }

    void quit() {
        online = false;
        view = null;
    }

    @Override
    public UUID getUniqueId() {
        // Always the offline-mode UUID, even where an online-mode Paper server would use the
        // account's.
        return offlineUuid(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Only the join line counts: "*" grants everything, unlike plain Paper, and permission
        // defaults from plugin.yml are ignored.
        return permissions.contains("*") || permissions.contains(permission);
    }

    @Override
    public void sendMessage(Component message) {
        String text = StandInServer.plain(message);
        messages.add(text);
        server.print("[to " + name + "] " + text);
    }

    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[sound for " + name + "] " + sound + " " + volume + " " + pitch);
    }

    @Override
    public Location getLocation() {
        return new Location();
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        // Replaces any open view without firing open or close events, unlike Paper.
        view = () -> inventory;
        server.print("[" + name + " opens] " + StandInServer.plain(((StandInInventory) inventory).title()));
        return view;
    }

    @Override
    public void closeInventory() {
        view = null;
    }
}
