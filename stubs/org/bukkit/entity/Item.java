/* Stand-in for the Bukkit server API: an item lying on the ground. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {

	private final ItemStack stack;

	public Item(Location location, ItemStack stack) {
		super(EntityType.DROPPED_ITEM, location);
		this.stack = stack;
	}

	public void setPickupDelay(int ticks) {
		Bukkit.log(this + " can't be picked up for " + ticks + " ticks");
	}

	@Override
	public String toString() {
		return super.toString() + " (" + stack + ")";
	}
}
