/* Stand-in for the Bukkit server API: the static door to the one running server. */
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	private static Server server;

	public static void setServer(Server s) {
		server = s;
	}

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static List<World> getWorlds() {
		return server.getWorlds();
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Inventory createInventory(Player holder, int size, String title) {
		return new Inventory(holder, size, title);
	}

	/** Prints one change to the world or to a player, colour codes stripped. */
	public static void log(String line) {
		server.out.println(ChatColor.stripColor(line));
	}
}
