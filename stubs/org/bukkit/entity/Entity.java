/* Stand-in for the Bukkit server API: anything that stands in a world. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {

	private static int lastId;

	private final EntityType type;
	private final int id = ++lastId;
	private Location location;
	private Vector velocity = new Vector(0, 0, 0);

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	/** Where the server itself puts the entity, as when a player walks. */
	public void setLocation(Location location) {
		this.location = location.clone();
	}

	public void teleport(Entity destination) {
		location = destination.getLocation();
		Bukkit.log(this + " teleported to " + location);
	}

	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
		Bukkit.log(this + " velocity " + velocity);
	}

	public void setFireTicks(int ticks) {
		Bukkit.log(this + " on fire for " + ticks + " ticks");
	}

	@Override
	public String toString() {
		return type + "#" + id;
	}
}
