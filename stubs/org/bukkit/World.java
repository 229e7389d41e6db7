/* Stand-in for the Bukkit server API: a world of blocks by position, where entities spawn and lightning strikes. */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Zombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class World {

	private final String name;
	private final Map<String, Block> blocks = new HashMap<String, Block>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		Block b = blocks.get(key);
		if (b == null) {
			b = new Block(this, x, y, z);
			blocks.put(key, b);
		}
		return b;
	}

	private <E extends Entity> E spawn(E e) {
		Bukkit.log("spawned " + e + " at " + e.getLocation());
		return e;
	}

	public Entity spawnEntity(Location loc, EntityType type) {
		if (type == EntityType.ZOMBIE) {
			return spawn(new Zombie(loc));
		}
		if (type == EntityType.PRIMED_TNT) {
			return spawn(new TNTPrimed(loc));
		}
		return spawn(new LivingEntity(type, loc));
	}

	/**
	 * Drops exactly at the location, where Bukkit adds a small random offset.
	 */
	public Item dropItemNaturally(Location loc, ItemStack item) {
		return spawn(new Item(loc, item));
	}

	/**
	 * Ignores direction, speed and spread, unlike Bukkit, which launches the arrow.
	 */
	public Entity spawnArrow(Location loc, Vector direction, float speed, float spread) {
		return spawn(new Entity(EntityType.ARROW, loc));
	}

	public void strikeLightning(Location loc) {
		Bukkit.log("lightning strikes " + loc);
	}
}
