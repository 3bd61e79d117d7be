// Stand-in for the server API: a player's slots; the first is the one held in the main hand.
package org.bukkit.inventory;

import java.util.HashMap;

public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    // Each item goes into the first free slot. Items that find none come back, keyed by their
    // place in the arguments.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < items.length; n++) {
            left.put(n, items[n]);
            // Unlike Bukkit, nothing merges into like stacks: each item takes a whole empty slot.
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = left.remove(n);
                    break;
                }
            }
        }
        return left;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public ItemStack getItemInMainHand() {
        return slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }
}
