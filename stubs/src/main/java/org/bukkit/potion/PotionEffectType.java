// Stand-in for the server API: the potion effects that the plug-in gives.
package org.bukkit.potion;

/**
 * Bukkit's is a class, not an enum.
 */
public enum PotionEffectType {
    STRENGTH, HASTE, LUCK, SPEED, NIGHT_VISION, REGENERATION, ABSORPTION
}
