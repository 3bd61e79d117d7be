// Stand-in for the server API: the hands.
package org.bukkit.inventory;

public enum EquipmentSlot {
    /**
     * Bukkit also has the armour slots.
     */
    HAND, OFF_HAND
}
