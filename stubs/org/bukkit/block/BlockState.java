/* Stand-in for the Bukkit server API: what a block holds beside its type. */
package org.bukkit.block;

public class BlockState {

	protected final Block block;

	BlockState(Block block) {
		this.block = block;
	}
}
