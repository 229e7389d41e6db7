/* Stand-in for the Bukkit server API: a player, with permissions, messages, inventory and open inventory. */
package org.bukkit.entity;

import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends LivingEntity implements CommandSender {

	private final String name;
	private final Set<String> permissions = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
	private final Inventory inventory = new Inventory(this, 36, "Inventory");
	private Inventory open;

	public Player(String name, Location location, Set<String> permissions) {
		super(EntityType.PLAYER, location);
		this.name = name;
		this.permissions.addAll(permissions);
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		Bukkit.log("[to " + name + "] " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Gives the raw inventory or null, whereas Bukkit gives an InventoryView that is never null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inv) {
		open = inv;
		Bukkit.log(name + " opens '" + inv.getTitle() + "':");
		ItemStack[] contents = inv.getContents();
		for (int i = 0; i < contents.length; i++) {
			if (contents[i] != null) {
				Bukkit.log("  " + i + ": " + contents[i]);
			}
		}
	}

	public void closeInventory() {
		if (open != null) {
			Bukkit.log(name + " closes '" + open.getTitle() + "'");
			open = null;
		}
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.log(name + " hears " + sound + " at " + location);
	}

	@Override
	public String toString() {
		return name;
	}
}
