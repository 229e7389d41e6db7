/* Stand-in for the Bukkit server API: an entity that potions work on. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;

public class LivingEntity extends Entity {

	public LivingEntity(EntityType type, Location location) {
		super(type, location);
	}

	public void addPotionEffect(PotionEffect effect) {
		Bukkit.log(this + " gets effect " + effect);
	}
}
