/* Stand-in for the Bukkit server API: what a mob wears and holds. */
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class EntityEquipment {

	private final Entity owner;

	public EntityEquipment(Entity owner) {
		this.owner = owner;
	}

	public void setHelmet(ItemStack item) {
		Bukkit.log(owner + " wears " + item);
	}

	public void setItemInHand(ItemStack item) {
		Bukkit.log(owner + " holds " + item);
	}
}
