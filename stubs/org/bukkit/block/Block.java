/* Stand-in for the Bukkit server API: one block of a world; a chest keeps its inventory here. */
package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;

public class Block {

	private final World world;
	private final int x, y, z;
	private Material type = Material.AIR;
	Inventory inventory;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		setType(type, "Chest");
	}

	/** A chest placed from one renamed in an anvil takes the name as its title. */
	public void setType(Material type, String title) {
		this.type = type;
		inventory = type == Material.CHEST ? new Inventory(this, 27, title) : null;
		Bukkit.log("block " + this + " set to " + type);
	}

	public BlockState getState() {
		return type == Material.CHEST ? new Chest(this) : new BlockState(this);
	}

	/** The plug-in keys its config with this: the world and the position, and no '.'. */
	@Override
	public String toString() {
		return world.getName() + "(" + x + "," + y + "," + z + ")";
	}
}
