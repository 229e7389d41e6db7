/* Stand-in for the Bukkit server API: runs each task on the tick it falls due. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

	private final List<Object[]> tasks = new ArrayList<Object[]>();
	private long tick;
	private int lastId;

	/**
	 * Ignores plugin; Bukkit rejects a null or disabled one.
	 */
	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Object[] { tick + Math.max(delay, 1), task });
		return ++lastId;
	}

	/** Lets the ticks pass, running on each what falls due then. */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick++;
			List<Object[]> due = new ArrayList<Object[]>();
			for (Object[] t : tasks) {
				if ((Long) t[0] <= tick) {
					due.add(t);
				}
			}
			tasks.removeAll(due);
			for (Object[] t : due) {
				((Runnable) t[1]).run();
			}
		}
	}
}
