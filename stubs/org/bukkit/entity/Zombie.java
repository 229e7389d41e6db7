/* Stand-in for the Bukkit server API: a zombie, told whom to target, its age and its equipment. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;

public class Zombie extends LivingEntity {

	private final EntityEquipment equipment = new EntityEquipment(this);

	public Zombie(Location location) {
		super(EntityType.ZOMBIE, location);
	}

	public void setTarget(LivingEntity target) {
		Bukkit.log(this + " targets " + target);
	}

	public void setBaby(boolean baby) {
		Bukkit.log(this + (baby ? " is a baby" : " is grown up"));
	}

	public EntityEquipment getEquipment() {
		return equipment;
	}
}
