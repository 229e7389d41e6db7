/* Stand-in for the Bukkit server API: a potion effect's type, length in ticks and strength. */
package org.bukkit.potion;

public class PotionEffect {

	private final PotionEffectType type;
	private final int duration, amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this(type, duration, amplifier, false);
	}

	/**
	 * This stub ignores ambient; Bukkit keeps it.
	 */
	public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
		this.type = type;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	@Override
	public String toString() {
		return type + " level " + amplifier + " for " + duration + " ticks";
	}
}
