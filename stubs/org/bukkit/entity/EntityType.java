/* Stand-in for the Bukkit server API: the kinds of entity that the plug-in and the server make. */
package org.bukkit.entity;

public enum EntityType {
	ARROW, BAT, CAVE_SPIDER, CREEPER, DROPPED_ITEM, PLAYER, PRIMED_TNT, SILVERFISH, ZOMBIE
}
