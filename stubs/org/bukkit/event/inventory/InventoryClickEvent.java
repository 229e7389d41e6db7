/*
 * Stand-in for the Bukkit server API: a player clicks a slot of the window it has open. The slots are
 * numbered through the open inventory first, then through the player's own.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

	private final Player who;
	private final Inventory inventory;
	private final int rawSlot;

	public InventoryClickEvent(Player who, Inventory inventory, int rawSlot) {
		this.who = who;
		this.inventory = inventory;
		this.rawSlot = rawSlot;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Inventory getClickedInventory() {
		return rawSlot < inventory.getSize() ? inventory : who.getInventory();
	}

	/** The slot's number in the clicked inventory. */
	public int getSlot() {
		// Linear here; Bukkit maps storage 9-35 first, then hotbar 0-8.
		return rawSlot < inventory.getSize() ? rawSlot : rawSlot - inventory.getSize();
	}

	public ItemStack getCurrentItem() {
		return getClickedInventory().getItem(getSlot());
	}

	public Player getWhoClicked() {
		return who;
	}
}
