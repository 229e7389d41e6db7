/*
 * Stand-in for the Minecraft server's console: it starts a server with a few worlds, loads the plug-in
 * as a server does (plugin.yml, the class named by main:, its data folder, onEnable), then reads from
 * standard input what players do, one line each, and prints what the plug-in does in reply.
 */
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Drives the plug-in from standard input: the constructor loads and enables it from plugin.yml,
 * then run parses each line into a player join, a tick of the scheduler, a look at a block, or an
 * action that act turns into a command call, an event or a change to inventories and blocks.
 */
public class Console {

	static final String HELP = "join NAME [PERMISSION ...] | NAME /COMMAND [ARGS] | NAME click SLOT"
			+ " | NAME give MATERIAL [AMOUNT [ANVIL NAME]] | NAME move WORLD X Y Z | NAME die | NAME break X Y Z"
			+ " | NAME chest X Y Z [ANVIL NAME] | NAME open X Y Z | tick N | look WORLD X Y Z";

	private final PrintStream out;
	private final Server server;
	private final Map<String, Object> description;
	private final JavaPlugin plugin;

	/** Starts the server in the folder root and loads the plug-in from the class path. */
	public Console(File root, PrintStream out) throws Exception {
		this.out = out;
		server = new Server(out, "world", "world_nether", "world_the_end");
		Bukkit.setServer(server);
		description = new Yaml().load(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.setDataFolder(new File(root, "plugins/" + description.get("name")));
		// A Bukkit server calls onLoad before onEnable, but here only onEnable is called.
		plugin.onEnable();
		out.println("Enabled " + description.get("name") + " v" + description.get("version"));
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File("."), System.out);
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			console.run(line);
		}
	}

	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				return;
			}
			if (w[0].equals("join")) {
				// A player always joins at 0, 64, 0 in the first world, while a real server puts
				// them at the world spawn or where they last were.
				Player p = new Player(w[1], new Location(server.getWorlds().get(0), 0, 64, 0),
						new HashSet<String>(Arrays.asList(w).subList(2, w.length)));
				server.addPlayer(p);
				out.println(p + " joined at " + p.getLocation());
			} else if (w[0].equals("tick")) {
				server.getScheduler().tick(Integer.parseInt(w[1]));
			} else if (w[0].equals("look")) {
				Block b = block(world(w[1]), w);
				out.println(b + ": " + b.getType());
				if (b.getType() == Material.CHEST) {
					for (ItemStack is : ((Chest) b.getState()).getBlockInventory().getContents()) {
						if (is != null) {
							out.println("  " + is);
						}
					}
				}
			} else if (server.getPlayer(w[0]) == null) {
				out.println(w.length > 1 ? "No player " + w[0] + " online" : HELP);
			} else {
				act(server.getPlayer(w[0]), w);
			}
		} catch (RuntimeException e) {
			out.println("error: " + e + (e.getCause() != null ? " caused by " + e.getCause() : ""));
		}
	}

	private World world(String name) {
		World world = server.getWorld(name);
		if (world == null) {
			throw new IllegalArgumentException("no world " + name);
		}
		return world;
	}

	private void act(Player p, String[] w) {
		if (w[1].startsWith("/")) {
			String label = w[1].substring(1);
			for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
				if (name.toString().equalsIgnoreCase(label)) {
					plugin.onCommand(p, new Command(name.toString()), label, Arrays.copyOfRange(w, 2, w.length));
					return;
				}
			}
			out.println("Unknown command " + w[1]);
		} else if (w[1].equals("click")) {
			if (p.getOpenInventory() == null) {
				out.println(p + " has no inventory open");
				return;
			}
			InventoryClickEvent event = new InventoryClickEvent(p, p.getOpenInventory(), Integer.parseInt(w[2]));
			server.getPluginManager().callEvent(event);
			out.println("click " + (event.isCancelled() ? "cancelled" : "not cancelled"));
			ItemStack is = event.getCurrentItem();
			if (!event.isCancelled() && is != null) {
				// a shift-click: the item moves to the other inventory of the window
				Inventory to = event.getClickedInventory() == event.getInventory() ? p.getInventory() : event.getInventory();
				if (to.addItem(is).isEmpty()) {
					event.getClickedInventory().setItem(event.getSlot(), null);
					out.println(is + " moved to '" + to.getTitle() + "'");
				}
			}
		} else if (w[1].equals("give")) {
			ItemStack is = new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
			if (w.length > 4) {
				ItemMeta meta = is.getItemMeta();
				meta.setDisplayName(name(w, 4));
				is.setItemMeta(meta);
			}
			p.getInventory().addItem(is);
			out.println(p + " gets " + is);
		} else if (w[1].equals("move")) {
			p.setLocation(new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
					Double.parseDouble(w[5])));
			out.println(p + " is at " + p.getLocation());
		} else if (w[1].equals("die")) {
			List<ItemStack> drops = new ArrayList<ItemStack>();
			for (ItemStack is : p.getInventory().getContents()) {
				if (is != null) {
					drops.add(is);
				}
			}
			p.getInventory().clear();
			out.println(p + " died at " + p.getLocation());
			server.getPluginManager().callEvent(new PlayerDeathEvent(p, drops));
			for (ItemStack is : drops) {
				p.getWorld().dropItemNaturally(p.getLocation(), is);
			}
		} else if (w[1].equals("break")) {
			Block b = block(p.getWorld(), w);
			out.println(p + " breaks " + b + " (" + b.getType() + ")");
			BlockBreakEvent event = new BlockBreakEvent(b, p);
			server.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				out.println("break cancelled");
			} else {
				b.setType(Material.AIR);
			}
		} else if (w[1].equals("chest")) {
			block(p.getWorld(), w).setType(Material.CHEST, w.length > 5 ? name(w, 5) : "Chest");
		} else if (w[1].equals("open")) {
			p.openInventory(((Chest) block(p.getWorld(), w).getState()).getBlockInventory());
		} else {
			out.println(HELP);
		}
	}

	/** The block of the world at the position in words 2 to 4. */
	private static Block block(World world, String[] w) {
		return world.getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
	}

	/** The words from the index on: a name given in an anvil. */
	private static String name(String[] w, int from) {
		return String.join(" ", Arrays.copyOfRange(w, from, w.length));
	}
}
