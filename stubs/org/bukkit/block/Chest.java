/* Stand-in for the Bukkit server API: a chest block's state. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {

	Chest(Block block) {
		super(block);
	}

	public Inventory getBlockInventory() {
		return block.inventory;
	}
}
