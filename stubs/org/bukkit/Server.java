/* Stand-in for the Bukkit server API: the server's worlds, players, listeners and ticks. */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	final PrintStream out;
	private final List<World> worlds = new ArrayList<World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();

	public Server(PrintStream out, String... worldNames) {
		this.out = out;
		for (String name : worldNames) {
			worlds.add(new World(name));
		}
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		for (World w : worlds) {
			if (w.getName().equalsIgnoreCase(name)) {
				return w;
			}
		}
		return null;
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Exact, case-sensitive lookup, whereas Bukkit's getPlayer also matches case-insensitively or
	 * by a name's start.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public void addPlayer(Player p) {
		players.put(p.getName(), p);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
