/*
 * Turns a player's death into a haunted grave and lets players choose which effect the grave fires
 * when someone else digs it up. On death, the code puts soul sand at one block along +X and one
 * block down from the death spot. It puts a chest directly under the soul sand to hold the drops,
 * and a flower pot directly above it. The /Grave command opens a 36-slot "Haunts Menu" in which
 * permissions decide which haunts are unlocked, and a click there stores the choice in the plugin
 * config under the player's name plus "Haunt". At death that choice and the owner's name are
 * copied to keys built from the soul-sand block, and breaking that block later looks them up to
 * run the effect. All state lives in the plugin config, which is saved right after each change,
 * and any world can be switched off through its own "toggled" key.
 */
package main;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * A single class is the plugin, the event listener and the command handler, so its handlers and
 * openGUI all share one config through getConfig().
 */
public class Haunted extends JavaPlugin implements Listener {

	/**
	 * Registering this instance as a listener is what lets click, death and breakGrave receive
	 * events at all; without it only onCommand would run.
	 */
	public void onEnable() {
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	/**
	 * Builds a menu icon whose display name and lore openGUI supplies. Each of the three lore
	 * arguments is added only when it is not null, so the lore holds zero to three lines in the
	 * given order. The amount matters elsewhere: openGUI passes 1 for a haunt the player has
	 * unlocked and 0 for a locked one, and click reads that amount back to decide whether the
	 * choice is allowed.
	 */
	public ItemStack getItem(Material m, int amount, String name, String lore1, String lore2, String lore3) {

		ItemStack is = new ItemStack(m, amount);

		ItemMeta im = is.getItemMeta();

		im.setDisplayName(name);

		ArrayList<String> lore = new ArrayList<String>();

		if (lore1 != null) {
			lore.add(lore1);
		}
		if (lore2 != null) {
			lore.add(lore2);
		}
		if (lore3 != null) {
			lore.add(lore3);
		}
		im.setLore(lore);

		is.setItemMeta(im);

		return is;

	}

	/**
	 * Handles clicks in the haunt menu opened by openGUI, which is recognised by its title "Haunts
	 * Menu" (compared without regard to case) and a Player holder. Every click in such a view is
	 * cancelled at the end, so icons can never be taken out. Only a click on a real icon inside
	 * the menu itself is treated as a selection. That icon must carry item meta and must not be
	 * the PAPER status icon.
	 */
	@EventHandler
	public void click(InventoryClickEvent event) {

		if (event.getInventory().getTitle().equalsIgnoreCase("Haunts Menu")
				&& event.getInventory().getHolder() instanceof Player) {

			// The clicked-inventory check limits selections to the top menu. Clicks in the
			// player's own inventory below still reach the cancel at the end without changing the
			// haunt.
			if (event.getCurrentItem() != null
					&& event.getClickedInventory() == event.getInventory()
					&& event.getCurrentItem().getType() != Material.AIR) {
				// The grey filler panes in the bottom row are created without any item meta, so
				// this check lets clicks on them fall through to the cancel without a message.
				if (event.getCurrentItem().hasItemMeta()) {
					if (event.getCurrentItem().getType() != Material.PAPER) {
						Player p = (Player) event.getWhoClicked();
						// An amount of 1 marks an unlocked haunt and 0 a locked one, as set by
						// openGUI from the player's permissions. Any other amount gets the "not
						// unlocked" reply.
						if (event.getCurrentItem().getAmount() == 1) {
							// Each of the following checks compares the display name with its
							// colour codes stripped. For example, the icon built from GRAY, BOLD,
							// "HAUNT: ", RESET, GRAY, ITALIC and "Haunter" reduces to "HAUNT:
							// Haunter". The checks are independent ifs rather than else-ifs, so
							// only the one whose text matches does anything. The value each one
							// stores is the word breakGrave later compares against, which is not
							// always the menu text.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Haunter")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Haunter'");
								// The key is the player's name followed by "Haunt", so a player
								// named "abc" has the key "abcHaunt". A new choice overwrites the
								// previous one, and death copies this value onto the grave.
								getConfig().set(
										p.getName() + "Haunt",
										"Haunter");
								// The config is saved to disk at once, so the choice survives a
								// restart even if the player has not died since.
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Lightning")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Lightning'");
								getConfig().set(
										p.getName() + "Haunt",
										"Lightning");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Fire")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Fire'");
								getConfig().set(
										p.getName() + "Haunt", "Fire");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Rocket")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Rocket'");
								getConfig().set(
										p.getName() + "Haunt",
										"Rocket");
								saveConfig();
							}
							// Shown as "Eerie Noice" in the menu, but stored as "Eerie", the word
							// breakGrave matches.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Eerie Noice")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Eerie Noice'");
								getConfig().set(
										p.getName() + "Haunt",
										"Eerie");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Anvil")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Anvil'");
								getConfig().set(
										p.getName() + "Haunt", "Anvil");
								saveConfig();
							}
							// Shown as "Creeperz", but stored as "Creeper".
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Creeperz")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Creeperz'");
								getConfig().set(
										p.getName() + "Haunt",
										"Creeper");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Blinding")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Blinding'");
								getConfig().set(
										p.getName() + "Haunt",
										"Blinding");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Ghust")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Ghust'");
								getConfig().set(
										p.getName() + "Haunt", "Ghust");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Bats")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Bats'");
								getConfig().set(
										p.getName() + "Haunt", "Bats");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Lava")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Lava'");
								getConfig().set(
										p.getName() + "Haunt", "Lava");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Explosion")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Explosion'");
								getConfig().set(
										p.getName() + "Haunt",
										"Explosion");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Extreme-Hunger")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Extreme-Hunger'");
								getConfig().set(
										p.getName() + "Haunt",
										"Extreme-Hunger");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Zombie")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Zombie'");
								getConfig().set(
										p.getName() + "Haunt",
										"Zombie");
								saveConfig();
							}
							// Shown as "Drop-All", but stored as "Drop".
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Drop-All")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Drop All'");
								getConfig().set(
										p.getName() + "Haunt", "Drop");
								saveConfig();
							}
							// Shown as "Messenger Ghost", but stored as "Message", which makes
							// breakGrave message the grave owner.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Messenger Ghost")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Messenger Ghost'");
								getConfig().set(
										p.getName() + "Haunt",
										"Message");
								saveConfig();
							}
							// Shown as "Illusion", but stored as "Fake", which makes breakGrave
							// move the grave's items into a second chest lower down.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Illusion")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Illusion'");
								getConfig().set(
										p.getName() + "Haunt", "Fake");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Curse")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Curse'");
								getConfig().set(
										p.getName() + "Haunt", "Curse");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Ultra-Rocket")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Ultra-Rocket'");
								getConfig().set(
										p.getName() + "Haunt",
										"Ultra-Rocket");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Silverfish")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Silverfish'");
								getConfig().set(
										p.getName() + "Haunt",
										"Silverfish");
								saveConfig();
							}
							// Shown as "Call Owner", but stored as "CallOwner" with no space.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Call Owner")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Call Owner'");
								getConfig().set(
										p.getName() + "Haunt",
										"CallOwner");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Thunderstorm")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Thunderstorm'");
								getConfig().set(
										p.getName() + "Haunt",
										"Thunderstorm");
								saveConfig();
							}
							// The menu text "ArrowRain" has no space, so this match needs it
							// written the same way; only the chat message adds a space.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: ArrowRain")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Arrow Rain'");
								getConfig().set(
										p.getName() + "Haunt",
										"ArrowRain");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Distraction")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Distraction'");
								getConfig().set(
										p.getName() + "Haunt",
										"Distraction");
								saveConfig();
							}
							// Shown as "Cave Spider", but stored as "CaveSpider" with no space.
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Cave Spider")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Cave Spider'");
								getConfig().set(
										p.getName() + "Haunt",
										"CaveSpider");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Super-Speed")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Super-Speed'");
								getConfig().set(
										p.getName() + "Haunt",
										"Super-Speed");
								saveConfig();
							}
							if (ChatColor.stripColor(
									event.getCurrentItem().getItemMeta()
											.getDisplayName()).equalsIgnoreCase(
									"HAUNT: Levitation")) {
								p.sendMessage(ChatColor.YELLOW
										+ "["
										+ ChatColor.GOLD
										+ "HauntedGraves"
										+ ChatColor.YELLOW
										+ "]"
										+ ChatColor.WHITE
										+ ": "
										+ ChatColor.ITALIC
										+ "Changed your haunt to 'Levitation'");
								getConfig().set(
										p.getName() + "Haunt",
										"Levitation");
								saveConfig();
							}
							// The menu closes after any click on an unlocked icon, even if its
							// name matched none of the checks above.
							p.closeInventory();
						} else {
							// Reached for an icon with amount 0, meaning the player lacks that
							// haunt's permission. The menu stays open so they can pick another.
							p.sendMessage(ChatColor.YELLOW
									+ "["
									+ ChatColor.GOLD
									+ "HauntedGraves"
									+ ChatColor.YELLOW
									+ "]"
									+ ChatColor.WHITE
									+ ": "
									+ ChatColor.ITALIC
									+ "You have not unlocked this haunt yet!");
						}
					}
				}
			}

			// This cancel sits outside the inner checks, so every click in a view whose top
			// inventory is the menu is blocked, including clicks on panes, the paper icon and
			// empty slots.
			event.setCancelled(true);

		}

	}

	/**
	 * Builds the grave when a player dies. It places soul sand, a chest below it and a flower pot
	 * above it, all on the column one block along +X from the death spot, and records the haunt on
	 * the soul sand. The blocks are set directly, replacing whatever stood there.
	 */
	@EventHandler
	public void death(PlayerDeathEvent event) {
		// getBoolean returns false for a missing key, so a world counts as enabled until "/Grave
		// toggle" sets its name plus "toggled" to true.
		boolean disabled = getConfig().getBoolean(
				event.getEntity().getWorld().getName() + "toggled");
		if (!disabled) {

			// For example, a death at block (10, 64, -3) puts soul sand at (11, 63, -3), the chest
			// at (11, 62, -3) and the flower pot at (11, 64, -3).
			Location soulSand = new Location(event.getEntity().getWorld(), event
					.getEntity().getLocation().getBlockX() + 1, event
					.getEntity().getLocation().getBlockY() - 1, event
					.getEntity().getLocation().getBlockZ());
			soulSand.getBlock().setType(Material.SOUL_SAND);
			// The key is the soul-sand Block turned into a string plus "haunted". breakGrave
			// builds the same key from the block it receives, so the lookup works only because
			// both sides use the same block's string form. If the player never chose a haunt, the
			// value is null and the key is left unset, so breaking this grave later does nothing.
			getConfig().set(
					soulSand.getBlock() + "haunted",
					getConfig().get(event.getEntity().getName() + "Haunt"));

			// Stores the dead player's name. breakGrave uses it to skip the owner breaking their
			// own grave and to find the owner for the Message and CallOwner haunts.
			getConfig().set(soulSand.getBlock() + "WhoHaunted",
					event.getEntity().getName());

			// Saved before the chest is filled, so the grave's keys are on disk even if a later
			// step throws.
			saveConfig();

			Location graveChest = new Location(soulSand.getWorld(),
					soulSand.getBlockX(), soulSand.getBlockY() - 1,
					soulSand.getBlockZ());
			graveChest.getBlock().setType(Material.CHEST);
			// The block has just been set to CHEST, so its state can be cast to Chest here.
			Chest c = (Chest) graveChest.getBlock().getState();
			ArrayList<ItemStack> left = new ArrayList<ItemStack>();
			for (ItemStack is : event.getDrops()) {
				// addItem returns the stacks that did not fit, keyed by argument index. Only those
				// leftovers are gathered, so once the chest is full the rest of the drops end up
				// in the left list.
				left.addAll(c.getBlockInventory().addItem(is).values());
			}
			// The event's drop list is replaced with only the overflow. Items that went into the
			// chest are therefore not also dropped on the ground, which would duplicate them.
			event.getDrops().clear();
			event.getDrops().addAll(left);

			Location flowerPot = new Location(event.getEntity().getWorld(), event
					.getEntity().getLocation().getBlockX() + 1, event
					.getEntity().getLocation().getBlockY(), event.getEntity()
					.getLocation().getBlockZ());
			// The pot sits at the death spot's height, directly on top of the soul sand, which
			// marks where the grave is.
			flowerPot.getBlock().setType(Material.FLOWER_POT);

		}
	}

	/**
	 * Fires the stored haunt when a grave's soul sand is broken by anyone other than its owner.
	 * The break itself is never cancelled, so the block is removed as usual. The haunted key is
	 * cleared and saved before any effect runs, so each grave fires at most once, even when the
	 * owner is the one who breaks it. The WhoHaunted key is left in the config.
	 */
	@EventHandler
	public void breakGrave(BlockBreakEvent event) {
		if (event.getBlock().getType() == Material.SOUL_SAND) {
			// Soul sand that was not placed by death has no such key and is ignored here.
			if (getConfig().getString(event.getBlock() + "haunted") != null) {
				String haunt = getConfig().getString(
						event.getBlock() + "haunted");
				String who = getConfig().getString(
						event.getBlock() + "WhoHaunted");
				getConfig().set(event.getBlock() + "haunted", null);
				saveConfig();
				// The name comparison ignores case. When the owner breaks the grave, no effect
				// runs, but the haunt is already spent.
				if (!who.equalsIgnoreCase(event.getPlayer().getName())) {
					// The following checks are independent ifs that compare case-insensitively
					// with the stored value. Exactly one of them matches any value that click can
					// store.
					if (haunt.equalsIgnoreCase("haunter")) {

						// Spawns a baby zombie on the broken block, aimed at the breaker. It is
						// given a chainmail helmet, an iron hoe and Speed with amplifier 1 (level
						// II) for 9999 ticks, which is about 500 seconds at 20 ticks per second.
						Zombie z = (Zombie) event.getBlock().getLocation()
								.getWorld()
								.spawnEntity(event.getBlock().getLocation(),
										EntityType.ZOMBIE);
						z.setTarget(event.getPlayer());
						z.setBaby(true);
						z.getEquipment().setHelmet(
								new ItemStack(Material.CHAINMAIL_HELMET));
						z.getEquipment().setItemInHand(
								new ItemStack(Material.IRON_HOE, 1));
						z.addPotionEffect(new PotionEffect(
								PotionEffectType.SPEED, 9999, 1));
					}
					if (haunt.equalsIgnoreCase("CaveSpider")) {
						event.getBlock()
								.getLocation()
								.getWorld()
								.spawnEntity(event.getBlock().getLocation(),
										EntityType.CAVE_SPIDER);
					}
					if (haunt.equalsIgnoreCase("Super-Speed")) {
						// Speed with amplifier 100 for 200 ticks, which is 10 seconds. The fourth
						// argument marks the effect as ambient.
						event.getPlayer().addPotionEffect(
								new PotionEffect(PotionEffectType.SPEED,
										200, 100, true));
					}
					if (haunt.equalsIgnoreCase("Levitation")) {
						// Levitation with amplifier 1 (level II) for 200 ticks, which is 10
						// seconds.
						event.getPlayer().addPotionEffect(
								new PotionEffect(
										PotionEffectType.LEVITATION, 200, 1,
										true));
					}
					if (haunt.equalsIgnoreCase("lightning")) {
						event.getBlock()
								.getLocation()
								.getWorld()
								.strikeLightning(
										event.getBlock().getLocation());
					}
					if (haunt.equalsIgnoreCase("Fire")) {
						// 400 fire ticks is 20 seconds of burning at 20 ticks per second.
						event.getPlayer().setFireTicks(400);
						Player p = event.getPlayer();
						p.playSound(p.getLocation(),
								Sound.BLOCK_LAVA_POP, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Rocket")) {
						// Sets the breaker's velocity to 2 straight up, replacing any motion they
						// had.
						event.getPlayer().setVelocity(
								new Vector(0, 2, 0));
						Player p = event.getPlayer();
						p.playSound(p.getLocation(),
								Sound.ENTITY_FIREWORK_LAUNCH, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Eerie")) {
						event.getPlayer().playSound(
								event.getPlayer().getLocation(),
								Sound.ENTITY_ENDERDRAGON_GROWL, 1, 1);
						event.getPlayer().playSound(
								event.getPlayer().getLocation(),
								Sound.RECORD_MELLOHI, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Anvil")) {
						// Puts an anvil block seven blocks above the breaker's feet, replacing
						// whatever block is at that spot.
						event.getPlayer().getLocation().add(0, 7, 0)
								.getBlock().setType(Material.ANVIL);
						Player p = event.getPlayer();
						p.playSound(p.getLocation(),
								Sound.BLOCK_ANVIL_BREAK, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Creeper")) {
						event.getBlock()
								.getLocation()
								.getWorld()
								.spawnEntity(event.getBlock().getLocation(),
										EntityType.CREEPER);
						Player p = event.getPlayer();
						p.playSound(p.getLocation(), Sound.ENTITY_CAT_HISS,
								1, 1);
					}
					if (haunt.equalsIgnoreCase("Blinding")) {
						Player p = event.getPlayer();
						// Both effects last 20 ticks, one second, at amplifier 1.
						p.addPotionEffect(new PotionEffect(
								PotionEffectType.BLINDNESS, 20, 1));
						p.addPotionEffect(new PotionEffect(
								PotionEffectType.SLOW, 20, 1));
						p.playSound(p.getLocation(),
								Sound.ENTITY_PLAYER_SPLASH, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Ghust")) {
						Player p = event.getPlayer();
						p.playSound(p.getLocation(),
								Sound.BLOCK_PISTON_EXTEND, 1, 1);
						// nextInt(24) - 12 gives a value from -12 to 11 on each horizontal axis,
						// with no vertical part. The breaker is thrown in a random direction on
						// the flat.
						Random r = new Random();
						p.setVelocity(new Vector(r.nextInt(24) - 12, 0, r
								.nextInt(24) - 12));
					}
					if (haunt.equalsIgnoreCase("Ultra-Rocket")) {
						// Same as Rocket, but with an upward velocity of 5 instead of 2.
						event.getPlayer().setVelocity(
								new Vector(0, 5, 0));
						Player p = event.getPlayer();
						p.playSound(p.getLocation(),
								Sound.ENTITY_FIREWORK_LAUNCH, 1, 1);
					}
					if (haunt.equalsIgnoreCase("Bats")) {
						Player p = event.getPlayer();

						// Spawns thirty bats on the breaker's own location rather than on the
						// grave.
						for (int i = 0; i < 30; i++) {
							p.getLocation()
									.getWorld()
									.spawnEntity(p.getLocation(),
											EntityType.BAT);
						}

					}
					if (haunt.equalsIgnoreCase("Silverfish")) {
						Player p = event.getPlayer();

						for (int i = 0; i < 30; i++) {
							p.getLocation()
									.getWorld()
									.spawnEntity(p.getLocation(),
											EntityType.SILVERFISH);
						}

					}
					if (haunt.equalsIgnoreCase("Lava")) {
						Player p = event.getPlayer();

						p.playSound(p.getLocation(),
								Sound.ENTITY_WITHER_SHOOT, 1, 1);
						// Replaces the block at the breaker's feet with lava.
						p.getLocation().getBlock().setType(Material.LAVA);

					}
					if (haunt.equalsIgnoreCase("Explosion")) {
						Player p = event.getPlayer();

						// The TNT is spawned at the breaker's location, and setting its fuse to 0
						// makes it explode almost at once.
						TNTPrimed tnt = (TNTPrimed) p
								.getLocation()
								.getWorld()
								.spawnEntity(p.getLocation(),
										EntityType.PRIMED_TNT);
						tnt.setFuseTicks(0);

					}

					if (haunt.equalsIgnoreCase("Zombie")) {
						Player p = event.getPlayer();
						Random r = new Random();

						// Spawns thirty zombies around the breaker. Each offset is nextInt(30) -
						// 15, from -15 to 14, at the breaker's block height. For a breaker at x =
						// 100, the zombies appear between x = 85 and x = 114.
						for (int i = 0; i < 30; i++) {
							p.getLocation()
									.getWorld()
									.spawnEntity(
											new Location(p.getLocation()
													.getWorld(),
													p.getLocation()
															.getBlockX()
															+ r.nextInt(30)
															- 15, p
															.getLocation()
															.getBlockY(),
													p.getLocation()
															.getBlockZ()
															+ r.nextInt(30)
															- 15),
											EntityType.ZOMBIE);
						}

					}

					if (haunt.equalsIgnoreCase("Drop")) {
						Player p = event.getPlayer();

						ArrayList<ItemStack> toDrop = new ArrayList<ItemStack>();

						// Empty slots come back as null and are skipped, so only real stacks are
						// kept.
						for (ItemStack is : p.getInventory().getContents()) {
							if (is != null) {
								toDrop.add(is);
							}
						}

						// The inventory is cleared only after the stacks are collected, so each
						// item now exists only as a dropped entity.
						p.getInventory().clear();

						for (ItemStack is : toDrop) {
							Item item = p
									.getLocation()
									.getWorld()
									.dropItemNaturally(p.getLocation(), is);
							// A pickup delay of 100 ticks, five seconds, stops the breaker from
							// picking the items straight back up.
							item.setPickupDelay(100);
						}
					}

					if (haunt.equalsIgnoreCase("Extreme-Hunger")) {
						Player p = event.getPlayer();

						// Hunger for 30 × 20 = 600 ticks, which is 30 seconds, at amplifier 5
						// (level VI).
						p.addPotionEffect(new PotionEffect(
								PotionEffectType.HUNGER, 30 * 20, 5));

					}

					if (haunt.equalsIgnoreCase("Message")) {
						Player p = event.getPlayer();

						// Searches the online players for the grave owner by name, ignoring case.
						// owner stays null and found stays false when the owner is offline, and
						// then no message is sent.
						Player owner = null;
						boolean found = false;
						for (Player q : Bukkit.getOnlinePlayers()) {
							if (q.getName().equalsIgnoreCase(who)) {
								found = true;
								owner = q;
								break;
							}
						}

						if (found) {
							owner.sendMessage(ChatColor.YELLOW
									+ "["
									+ ChatColor.GOLD
									+ "HauntedGraves"
									+ ChatColor.YELLOW
									+ "]"
									+ ChatColor.WHITE
									+ ": "
									+ ChatColor.ITALIC
									+ "A foul person named "
									+ p.getName()
									+ " has defiled your grave!");
						}

					}

					if (haunt.equalsIgnoreCase("Distraction")) {
						Player p = event.getPlayer();

						// Spawns a single arrow at the breaker's location, pointing straight up,
						// with speed 1 and spread 1.
						p.getLocation()
								.getWorld()
								.spawnArrow(p.getLocation(),
										new Vector(0, 1, 0), 1, 1);

					}

					if (haunt.equalsIgnoreCase("ArrowRain")) {
						Player p = event.getPlayer();

						// Covers the 32 by 32 block square from the breaker's block coordinate
						// minus 16 up to plus 15 on both axes, which is 1024 arrows. Each one
						// starts 16 blocks above the breaker's height, points straight down and
						// has speed 4 and spread 1.
						for (int x = p.getLocation().getBlockX() - 16; x < p
								.getLocation().getBlockX() + 16; x++) {
							for (int z = p.getLocation().getBlockZ() - 16; z < p
									.getLocation().getBlockZ() + 16; z++) {
								Location loc = new Location(p.getWorld(),
										x, p.getLocation().getY() + 16, z);
								loc.getWorld().spawnArrow(loc,
										new Vector(0, -1, 0), 4, 1);
							}
						}

					}

					if (haunt.equalsIgnoreCase("Thunderstorm")) {
						Player p = event.getPlayer();

						// Walks a 64 by 64 square, from minus 32 to plus 31 around the breaker, at
						// the breaker's height, which is 4096 columns.
						for (int x = p.getLocation().getBlockX() - 32; x < p
								.getLocation().getBlockX() + 32; x++) {
							for (int z = p.getLocation().getBlockZ() - 32; z < p
									.getLocation().getBlockZ() + 32; z++) {
								Location loc = new Location(p.getWorld(),
										x, p.getLocation().getY(), z);

								Random r = new Random();
								// nextInt(20) == 1 strikes about one column in twenty, so roughly
								// 205 bolts fall across the square on average.
								int rn = r.nextInt(20);

								if (rn == 1) {
									loc.getWorld().strikeLightning(loc);
								}
							}
						}

					}

					if (haunt.equalsIgnoreCase("CallOwner")) {
						Player p = event.getPlayer();

						// The owner is found the same way as for Message. CallOwner adds a
						// teleport of the owner to the breaker.
						Player owner = null;
						boolean found = false;
						for (Player q : Bukkit.getOnlinePlayers()) {
							if (q.getName().equalsIgnoreCase(who)) {
								found = true;
								owner = q;
								break;
							}
						}

						if (found) {
							owner.sendMessage(ChatColor.YELLOW
									+ "["
									+ ChatColor.GOLD
									+ "HauntedGraves"
									+ ChatColor.YELLOW
									+ "]"
									+ ChatColor.WHITE
									+ ": "
									+ ChatColor.ITALIC
									+ "A foul person named "
									+ p.getName()
									+ " has defiled your grave!");
							// Only runs when the owner is online, because owner is null otherwise.
							owner.teleport(p);
						}

					}

					if (haunt.equalsIgnoreCase("Fake")) {

						Block b = event.getBlock();
						// The old chest is expected one block below the soul sand, where death
						// placed it. For soul sand at y = 63, the old chest is at y = 62 and the
						// new one is at y = 60. The new chest sits two blocks under the old one,
						// with one block left between them.
						Location oldChest = new Location(b.getWorld(),
								b.getX(), b.getY() - 1, b.getZ());
						// This cast assumes the block under the soul sand is still the chest that
						// death placed.
						Chest c = (Chest) oldChest.getBlock().getState();

						Location newChest = new Location(b.getWorld(),
								b.getX(), b.getY() - 3, b.getZ());
						newChest.getBlock().setType(Material.CHEST);

						Chest c2 = (Chest) newChest.getBlock().getState();

						for (ItemStack is : c.getBlockInventory()
								.getContents()) {
							if (is != null) {
								c2.getBlockInventory().addItem(is);
							}
						}
						// The old chest is emptied only after its contents are copied. The breaker
						// finds it empty while the items stay hidden in the chest further down.
						c.getBlockInventory().clear();

					}

					if (haunt.equalsIgnoreCase("Curse")) {
						Player p = event.getPlayer();

						// Starting the counter at -20 × 6 = -120 gives curse a run of 140 ticks,
						// as traced in curse.
						curse(p, -20 * 6);

					}
				}
			}
		}

	}

	/**
	 * Gives the player a random horizontal shove once per tick, calling itself again one tick
	 * later until the counter reaches 20. Each call keeps the floor of the current X and Z
	 * velocity, adds a random value from -3 to 2 on each axis and sets the vertical velocity to 0.
	 * Started from -120 by breakGrave, it runs for counter values -120 to 19, which is 140 calls
	 * or about seven seconds at 20 ticks per second.
	 */
	public void curse(Player p, int recurse) {

		if (recurse < 20) {
			Random r = new Random();
			p.setVelocity(new Vector(p.getVelocity().getBlockX()
					+ r.nextInt(6) - 3, 0, p.getVelocity().getBlockZ()
					+ r.nextInt(6) - 3));
			// nextInt(2) is 0 or 1, so the anvil sound plays at volume and pitch each either 0 or
			// 1. Some ticks are therefore silent.
			p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_BREAK,
					r.nextInt(2), r.nextInt(2));

			// Each call schedules only the next one, with a one-tick delay on the main server
			// thread. The chain is not stored anywhere, so the only thing that ends it is the
			// counter check above.
			getServer().getScheduler().scheduleSyncDelayedTask(this,
					new Runnable() {
						public void run() {
							curse(p, recurse + 1);
						}
					}, 1);
		}

	}

	/**
	 * Builds and opens the four-row, 36-slot haunt menu for p. The title "Haunts Menu" is the
	 * string click looks for. Each haunt is added with amount 1 if p has its permission and amount
	 * 0 if not, which is the lock flag click reads back. The second lore line shows the tier:
	 * Apprentice, Advanced or Master. The haunts are added in a fixed order, 27 of them, as many
	 * as the slots above the bottom row. That bottom row is then filled with panes and the
	 * current-haunt paper.
	 */
	public void openGUI(Player p) {

		Inventory inv = Bukkit.createInventory(p, 9 * 4, "Haunts Menu");

		// I have permission
		if (p.hasPermission("Grave.haunter")) {
			inv.addItem(getItem(Material.SKULL_ITEM, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Haunter",
					ChatColor.GRAY
							+ "This haunt will spawn a fiercesome haunter",
					ChatColor.RESET + "Apprentice", null));
		}
		// I DON'T
		else {
			inv.addItem(getItem(Material.SKULL_ITEM, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Haunter",
					ChatColor.GRAY
							+ "This haunt will spawn a fiercesome haunter",
					ChatColor.RESET + "Apprentice", null));
		}
		// The permission node and the display name do not always match. For example "Grave.notify"
		// unlocks Messenger Ghost, "Grave.fake" unlocks Illusion and "Grave.hunger" unlocks
		// Extreme-Hunger.
		if (p.hasPermission("Grave.lightning")) {
			inv.addItem(getItem(
					Material.BLAZE_ROD,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Lightning",
					ChatColor.GRAY + "This haunt will create a lightning bolt",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(
					Material.BLAZE_ROD,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Lightning",
					ChatColor.GRAY + "This haunt will create a lightning bolt",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.fire")) {
			inv.addItem(getItem(Material.BLAZE_POWDER, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Fire",
					ChatColor.GRAY + "This haunt will set the victim on fire",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(Material.BLAZE_POWDER, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Fire",
					ChatColor.GRAY + "This haunt will set the victim on fire",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.rocket")) {
			inv.addItem(getItem(Material.FIREWORK, 1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Rocket",
					ChatColor.GRAY + "This haunt will rocket the victim",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(Material.FIREWORK, 0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Rocket",
					ChatColor.GRAY + "This haunt will rocket the victim",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.eerie")) {
			inv.addItem(getItem(
					Material.JUKEBOX,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Eerie Noice",
					ChatColor.GRAY + "This haunt will scare your victim",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(
					Material.JUKEBOX,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Eerie Noice",
					ChatColor.GRAY + "This haunt will scare your victim",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.anvil")) {
			inv.addItem(getItem(
					Material.ANVIL,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Anvil",
					ChatColor.GRAY + "This haunt will spawn an anvil above your victim",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(
					Material.ANVIL,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Anvil",
					ChatColor.GRAY + "This haunt will spawn an anvil above your victim",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.creeper")) {
			inv.addItem(getItem(
					Material.SULPHUR,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Creeperz",
					ChatColor.GRAY + "This haunt will spawn a creeper",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(
					Material.SULPHUR,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Creeperz",
					ChatColor.GRAY + "This haunt will spawn a creeper",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.blinding")) {
			inv.addItem(getItem(Material.POTION, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Blinding",
					ChatColor.GRAY + "This haunt will blind and slow your victim",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(Material.POTION, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Blinding",
					ChatColor.GRAY + "This haunt will blind and slow your victim",
					ChatColor.RESET + "Apprentice", null));
		}

		if (p.hasPermission("Grave.ghust")) {
			inv.addItem(getItem(Material.PISTON_BASE, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Ghust",
					ChatColor.GRAY + "This haunt will ghust your victim away",
					ChatColor.RESET + "Apprentice", null));
		} else {
			inv.addItem(getItem(Material.PISTON_BASE, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Ghust",
					ChatColor.GRAY + "This haunt will ghust your victim away",
					ChatColor.RESET + "Apprentice", null));
		}
		// The Bats haunt uses a plain stone icon and starts the Advanced tier.
		if (p.hasPermission("Grave.bats")) {
			inv.addItem(getItem(Material.STONE, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Bats",
					ChatColor.GRAY + "This haunt will summon lots of bats",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.STONE, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Bats",
					ChatColor.GRAY + "This haunt will summon lots of bats",
					ChatColor.RESET + "Advanced", null));
		}

		if (p.hasPermission("Grave.lava")) {
			inv.addItem(getItem(Material.LAVA_BUCKET, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Lava",
					ChatColor.GRAY + "This haunt will summon lava",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.LAVA_BUCKET, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Lava",
					ChatColor.GRAY + "This haunt will summon lava",
					ChatColor.RESET + "Advanced", null));
		}
		if (p.hasPermission("Grave.explosion")) {
			inv.addItem(getItem(Material.TNT, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Explosion",
					ChatColor.GRAY + "This haunt will self-destruct",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.TNT, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Explosion",
					ChatColor.GRAY + "This haunt will self-destruct",
					ChatColor.RESET + "Advanced", null));
		}
		if (p.hasPermission("Grave.hunger")) {
			inv.addItem(getItem(Material.ROTTEN_FLESH, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Extreme-Hunger",
					ChatColor.GRAY + "This haunt will inflict extreme hunger",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.ROTTEN_FLESH, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Extreme-Hunger",
					ChatColor.GRAY + "This haunt will inflict extreme hunger",
					ChatColor.RESET + "Advanced", null));
		}

		if (p.hasPermission("Grave.zombie")) {
			inv.addItem(getItem(Material.WOOD_SWORD, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Zombie",
					ChatColor.GRAY + "This haunt will start a zombie apocalypse",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.WOOD_SWORD, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Zombie",
					ChatColor.GRAY + "This haunt will start a zombie apocalypse",
					ChatColor.RESET + "Advanced", null));
		}
		if (p.hasPermission("Grave.drop")) {
			inv.addItem(getItem(Material.APPLE, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Drop-All",
					ChatColor.GRAY + "This haunt will drop all the victims items on the ground",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.APPLE, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Drop-All",
					ChatColor.GRAY + "This haunt will drop all the victims items on the ground",
					ChatColor.RESET + "Advanced", null));
		}

		if (p.hasPermission("Grave.notify")) {
			inv.addItem(getItem(Material.BOOK_AND_QUILL, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Messenger Ghost",
					ChatColor.GRAY + "This haunt will notify you upon breach",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.BOOK_AND_QUILL, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Messenger Ghost",
					ChatColor.GRAY + "This haunt will notify you upon breach",
					ChatColor.RESET + "Advanced", null));
		}

		if (p.hasPermission("Grave.fake")) {
			inv.addItem(getItem(Material.TRAPPED_CHEST, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Illusion",
					ChatColor.GRAY + "This haunt will safely hide away your items",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.TRAPPED_CHEST, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Illusion",
					ChatColor.GRAY + "This haunt will safely hide away your items",
					ChatColor.RESET + "Advanced", null));
		}
		if (p.hasPermission("Grave.curse")) {
			inv.addItem(getItem(Material.NETHERRACK, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Curse",
					ChatColor.GRAY + "This haunt will inflict a nasty curse",
					ChatColor.RESET + "Advanced", null));
		} else {
			inv.addItem(getItem(Material.NETHERRACK, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Curse",
					ChatColor.GRAY + "This haunt will inflict a nasty curse",
					ChatColor.RESET + "Advanced", null));
		}

		// I have permission
		if (p.hasPermission("Grave.UltraRocket")) {
			// The Ultra-Rocket icon is built into a local variable so an enchantment can be added
			// before it goes into the menu. It is the only icon that carries one, in both its
			// locked and unlocked forms.
			ItemStack ultraRocket = getItem(
					Material.FIREWORK,
					1,
					ChatColor.GRAY
							+ ""
							+ ChatColor.BOLD
							+ "HAUNT: "
							+ ChatColor.RESET
							+ ChatColor.GRAY
							+ ""
							+ ChatColor.ITALIC
							+ "Ultra-Rocket",
					ChatColor.GRAY
							+ "This haunt will launch the victim high up in the air to a certain death",
					ChatColor.RESET + "Master", null);
			// addUnsafeEnchantment skips the usual check on whether this enchantment fits the item
			// type, which is needed for putting an arrow enchantment on a firework.
			ultraRocket.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);

			inv.addItem(ultraRocket);
		}
		// I DON'T
		else {
			ItemStack ultraRocket = getItem(
					Material.FIREWORK,
					0,
					ChatColor.GRAY
							+ ""
							+ ChatColor.BOLD
							+ "HAUNT: "
							+ ChatColor.RESET
							+ ChatColor.GRAY
							+ ""
							+ ChatColor.ITALIC
							+ "Ultra-Rocket",
					ChatColor.GRAY
							+ "This haunt will launch the victim high up in the air to a certain death",
					ChatColor.RESET + "Master", null);
			ultraRocket.addUnsafeEnchantment(Enchantment.ARROW_DAMAGE, 1);

			inv.addItem(ultraRocket);
		}

		if (p.hasPermission("Grave.Silverfish")) {
			inv.addItem(getItem(
					Material.SMOOTH_BRICK,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Silverfish",
					ChatColor.GRAY + "This haunt will spawn lots of silverfish",
					ChatColor.RESET + "Master", null));
		}
		// I DON'T
		else {
			inv.addItem(getItem(
					Material.SMOOTH_BRICK,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Silverfish",
					ChatColor.GRAY + "This haunt will spawn lots of silverfish",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.CallOwner")) {
			inv.addItem(getItem(
					Material.BED,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Call Owner",
					ChatColor.GRAY + "This haunt will tp the owner of the grave",
					ChatColor.RESET + "Master", null));
		}
		// I DON'T
		else {
			inv.addItem(getItem(
					Material.BED,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Call Owner",
					ChatColor.GRAY + "This haunt will tp the owner of the grave",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.Thunderstorm")) {
			inv.addItem(getItem(
					Material.COAL_ORE,
					1,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Thunderstorm",
					ChatColor.GRAY + "This haunt will create a massive thunderstorm",
					ChatColor.RESET + "Master", null));
		}
		// I DON'T
		else {
			inv.addItem(getItem(
					Material.COAL_ORE,
					0,
					ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
							+ ChatColor.RESET + ChatColor.GRAY + ""
							+ ChatColor.ITALIC + "Thunderstorm",
					ChatColor.GRAY + "This haunt will create a massive thunderstorm",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.ArrowRain")) {
			inv.addItem(getItem(Material.ARROW, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "ArrowRain",
					ChatColor.GRAY + "This haunt will create a massive arrowrain",
					ChatColor.RESET + "Master", null));
		} else {
			inv.addItem(getItem(Material.ARROW, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "ArrowRain",
					ChatColor.GRAY + "This haunt will create a massive arrowrain",
					ChatColor.RESET + "Master", null));
		}
		if (p.hasPermission("Grave.distraction")) {
			inv.addItem(getItem(Material.DIAMOND, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Distraction",
					ChatColor.GRAY + "This haunt will distract the victim",
					ChatColor.RESET + "Master", null));
		} else {
			inv.addItem(getItem(Material.DIAMOND, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Distraction",
					ChatColor.GRAY + "This haunt will distract the victim",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.CaveSpider")) {
			inv.addItem(getItem(Material.STRING, 1, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Cave Spider",
					ChatColor.GRAY + "This haunt will spawn a cave spider",
					ChatColor.RESET + "Master", null));
		} else {
			inv.addItem(getItem(Material.STRING, 0, ChatColor.GRAY + ""
					+ ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Cave Spider",
					ChatColor.GRAY + "This haunt will spawn a cave spider",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.Super-Speed")) {
			inv.addItem(getItem(Material.SUGAR, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Super-Speed",
					ChatColor.GRAY + "This haunt will inflict super-speed",
					ChatColor.RESET + "Master", null));
		} else {
			inv.addItem(getItem(Material.SUGAR, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Super-Speed",
					ChatColor.GRAY + "This haunt will inflict super-speed",
					ChatColor.RESET + "Master", null));
		}

		if (p.hasPermission("Grave.levitation")) {
			inv.addItem(getItem(Material.CHORUS_FRUIT, 1, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Levitation",
					ChatColor.GRAY + "This haunt will inflict levitation",
					ChatColor.RESET + "Master", null));
		} else {
			inv.addItem(getItem(Material.CHORUS_FRUIT, 0, ChatColor.GRAY
					+ "" + ChatColor.BOLD + "HAUNT: " + ChatColor.RESET
					+ ChatColor.GRAY + "" + ChatColor.ITALIC + "Levitation",
					ChatColor.GRAY + "This haunt will inflict levitation",
					ChatColor.RESET + "Master", null));
		}

		// Slots 27 to 35 form the bottom row and hold grey stained-glass panes (data value 7).
		// They have no item meta, so click ignores them.
		for (int i = 27; i < 36; i++) {
			inv.setItem(i, new ItemStack(Material.STAINED_GLASS_PANE, 1,
					(short) 7));
		}

		// Slot 31 is the middle of the bottom row. The paper there names the stored config value,
		// so it shows the word click saved, such as "Eerie" rather than "Eerie Noice". If no haunt
		// was ever chosen, getString returns null and string concatenation shows the text "null".
		// Paper is excluded in click, so this icon cannot be selected.
		inv.setItem(
				27 + 4,
				getItem(
						Material.PAPER,
						1,
						ChatColor.GRAY + "" + ChatColor.BOLD + "HAUNT: "
								+ ChatColor.RESET + ChatColor.GRAY + ""
								+ ChatColor.ITALIC
								+ getConfig().getString(p.getName() + "Haunt"),
						ChatColor.GRAY + "Current haunt", null, null));

		p.openInventory(inv);

	}

	/**
	 * Handles the "Grave" command and chooses the branch by the number of arguments. With none,
	 * admins see the help text and everyone else gets the menu. With one, "worldlist", "toggle"
	 * and "open" are handled. With two, "toggle <world>" flips a world's switch for admins. Every
	 * path returns false.
	 */
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("Grave")) {
			// The no-argument and one-argument branches cast the sender to Player without
			// checking. An admin typing "/Grave" alone sees the help and must use "/Grave open" to
			// reach the menu.
			if (args.length == 0) {
				Player p = (Player) sender;
				if (p.hasPermission("Grave.admin")) {
					p.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD
							+ "HauntedGraves" + ChatColor.YELLOW + "]"
							+ ChatColor.WHITE + ": " + ChatColor.ITALIC
							+ "Below is a list of all commands:");
					p.sendMessage(ChatColor.BOLD
							+ "------------------ V1.0.0 -------------------");
					p.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD
							+ "/Grave" + ChatColor.YELLOW + " open ");
					p.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD
							+ "/Grave" + ChatColor.YELLOW + " toggle "
							+ ChatColor.GRAY + " WORLDNAME");
					p.sendMessage(ChatColor.YELLOW + "- " + ChatColor.GOLD
							+ "/Grave" + ChatColor.YELLOW + " worldlist ");
					p.sendMessage(ChatColor.BOLD
							+ "-------------------------------------------");
				} else {
					openGUI((Player) sender);
				}
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("worldlist")) {
					Player p = (Player) sender;
					p.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD
							+ "HauntedGraves" + ChatColor.YELLOW + "]"
							+ ChatColor.WHITE + ": " + ChatColor.ITALIC
							+ "Below is a list of all worlds:");
					p.sendMessage(ChatColor.BOLD
							+ "-------------------------------------------");
					// Worlds are numbered from 1 in the order Bukkit.getWorlds returns them.
					int id = 1;
					for (World w : Bukkit.getWorlds()) {
						ChatColor c = null;
						String status = null;
						// The meaning matches death: a true "toggled" value means disabled, and a
						// missing key reads as false, so the world is shown as enabled.
						boolean disabled = getConfig()
								.getBoolean(w.getName() + "toggled");
						if (!disabled) {
							c = ChatColor.GREEN;
							status = "Enabled";
						} else {
							c = ChatColor.RED;
							status = "Disabed";
						}
						p.sendMessage(ChatColor.YELLOW + "-" + ChatColor.BOLD
								+ id + ChatColor.RESET + ChatColor.YELLOW + ": "
								+ ChatColor.RESET + ChatColor.ITALIC
								+ w.getName() + ChatColor.RESET
								+ ChatColor.YELLOW + " - " + c + status);
						id++;
					}
					p.sendMessage(ChatColor.BOLD
							+ "-------------------------------------------");
				}
				// Only a prompt. The world name must be given as the second argument, and that
				// branch is where the admin check happens.
				if (args[0].equalsIgnoreCase("toggle")) {
					sender.sendMessage(ChatColor.YELLOW + "[" + ChatColor.GOLD
							+ "HauntedGraves" + ChatColor.YELLOW + "]"
							+ ChatColor.WHITE + ": " + ChatColor.ITALIC
							+ "Please specify a world name!");
				}
				// Opening the menu has no permission check. Each haunt's own permission only
				// decides whether its icon is locked.
				if (args[0].equalsIgnoreCase("open")) {
					openGUI((Player) sender);
				}
			} else if (args.length == 2) {
				// A non-admin sending "toggle <world>" matches nothing here and gets no reply.
				if (args[0].equalsIgnoreCase("toggle")
						&& sender.hasPermission("Grave.admin")) {
					boolean exists = false;
					// The world is matched while ignoring case, and args[1] is replaced by the
					// world's real name. This way the key written here has the same spelling that
					// death builds from getWorld().getName(). For example, "/Grave toggle WORLD"
					// writes the key "worldtoggled" when the world is named "world".
					for (World w : Bukkit.getWorlds()) {
						if (w.getName().equalsIgnoreCase(args[1])) {
							exists = true;
							args[1] = w.getName();
							break;
						}
					}
					if (exists) {
						boolean toggle = getConfig().getBoolean(args[1]
								+ "toggled");
						// The switch flips: true becomes false, which re-enables the world, while
						// false or a missing key becomes true, which disables it.
						if (toggle) {
							getConfig().set(args[1] + "toggled", false);
							sender.sendMessage(ChatColor.YELLOW + "["
									+ ChatColor.GOLD + "HauntedGraves"
									+ ChatColor.YELLOW + "]" + ChatColor.WHITE
									+ ": " + ChatColor.ITALIC
									+ "Succesfully enabled world " + args[1]);
						} else {
							getConfig().set(args[1] + "toggled", true);
							sender.sendMessage(ChatColor.YELLOW + "["
									+ ChatColor.GOLD + "HauntedGraves"
									+ ChatColor.YELLOW + "]" + ChatColor.WHITE
									+ ": " + ChatColor.ITALIC
									+ "Succesfully disabled world " + args[1]);
						}
						// Saved at once, so the setting persists and takes effect on the next
						// death in that world.
						saveConfig();
						return false;
					} else {
						sender.sendMessage(ChatColor.YELLOW + "["
								+ ChatColor.GOLD + "HauntedGraves"
								+ ChatColor.YELLOW + "]" + ChatColor.WHITE
								+ ": " + ChatColor.ITALIC
								+ "World doesn't exist!");
						return false;
					}
				}
			}
		}
		return false;
	}

}
