/* Stand-in for the Bukkit server API: a titled row of slots. */
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class Inventory {

	private final Object holder;
	private final ItemStack[] slots;
	private final String title;

	public Inventory(Object holder, int size, String title) {
		this.holder = holder;
		this.slots = new ItemStack[size];
		this.title = title;
	}

	/** The player a menu was made for, or the block or player that keeps this inventory. */
	public Object getHolder() {
		return holder;
	}

	public int getSize() {
		return slots.length;
	}

	public String getTitle() {
		return title;
	}

	/** Puts each item in the first empty slot, and hands back by its index each item that had no room. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		// Only empty slots here; Bukkit first tops up matching stacks.
		for (int n = 0; n < items.length; n++) {
			left.put(n, items[n]);
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == null) {
					slots[i] = items[n];
					left.remove(n);
					break;
				}
			}
		}
		return left;
	}

	public ItemStack getItem(int slot) {
		return slots[slot];
	}

	public void setItem(int slot, ItemStack item) {
		slots[slot] = item;
	}

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void clear() {
		Arrays.fill(slots, null);
	}
}
