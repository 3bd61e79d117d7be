/*
 * Handles the /chair command for players: with no argument or an unknown one it prints help, "get"
 * and "reroll" each hand over a chair of a random type, and "classes" prints the class list. A
 * chair is a clock with custom model data 1000 and a display name of the form "<Type> Chair",
 * which is the exact shape ChairListener reads back to find the type. Rerolls are limited per
 * player by a timestamp map held in memory, while "get" has no limit.
 */
package com.example.chairsmp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ChairCommand implements CommandExecutor {

    private final ChairSMP plugin;
    /**
     * Time of each player's last successful reroll, keyed by UUID; entries are dropped lazily when
     * a check finds them expired.
     */
    private final Map<UUID, Long> rerollCooldowns = new HashMap<>();
    /**
     * 5 * 60 * 1000 = 300000 milliseconds.
     */
    private static final long REROLL_COOLDOWN_MS = 5 * 60 * 1000L; // 5 minutes

    /**
     * Lowercase type names; ChairListener switches on these same strings, so a new type needs
     * matching cases there before it has any ability.
     */
    static final List<String> VALID_TYPES = Arrays.asList(
        "miner", "farmer", "lumberjack", "warrior", "builder",
        "explorer", "enchanter", "merchant", "healer", "fisherman"
    );

    public ChairCommand(ChairSMP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are refused because every subcommand works on a player's
        // inventory, location or chat.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Matching is case-insensitive, and any unknown subcommand falls through to the help text.
        switch (args[0].toLowerCase()) {
            case "get" -> {
                // Math.random() is below 1, so the index lands in 0..9; for example 0.37 * 10 =
                // 3.7 truncates to 3, giving "warrior".
                String chairType = VALID_TYPES.get((int)(Math.random() * VALID_TYPES.size()));
                // A chair that does not fit in a full inventory drops at the player's feet.
                player.getInventory().addItem(createChairItem(chairType)).values()
                        .forEach(chair -> player.getWorld().dropItemNaturally(player.getLocation(), chair));
                player.sendMessage(ChatColor.GOLD + "✦ " + ChatColor.GREEN + "You received a "
                        + ChatColor.YELLOW + "" + ChatColor.BOLD + cap(chairType) + " Chair"
                        + ChatColor.GREEN + "! Right-click it to activate.");
            }
            case "reroll" -> {
                long cooldown = getRerollCooldown(player);
                if (cooldown > 0) {
                    // The seconds left are rounded up, so 999 ms remaining shows as "1s".
                    player.sendMessage(ChatColor.RED + "✗ Reroll on cooldown for "
                            + ChatColor.YELLOW + ((cooldown + 999) / 1000) + "s" + ChatColor.RED + " more.");
                    return true;
                }
                String chairType = VALID_TYPES.get((int)(Math.random() * VALID_TYPES.size()));
                // The cooldown starts here, before the new item is handed over.
                rerollCooldowns.put(player.getUniqueId(), System.currentTimeMillis());
                player.getInventory().addItem(createChairItem(chairType)).values()
                        .forEach(chair -> player.getWorld().dropItemNaturally(player.getLocation(), chair));
                player.sendMessage(ChatColor.GOLD + "✦ " + ChatColor.GREEN + "Rerolled! You got a "
                        + ChatColor.YELLOW + "" + ChatColor.BOLD + cap(chairType) + " Chair"
                        + ChatColor.GREEN + "!");
            }
            case "classes" -> sendClasses(player);
            default -> sendHelp(player);
        }
        // Returning true on every path keeps Bukkit from printing the command's usage message.
        return true;
    }

    private void sendHelp(Player p) {
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "=== ChairSMP Commands ===");
        p.sendMessage(ChatColor.YELLOW + "/chair get" + ChatColor.GRAY + " - Get a random chair");
        p.sendMessage(ChatColor.YELLOW + "/chair reroll" + ChatColor.GRAY + " - Reroll your chair (5 min cooldown)");
        p.sendMessage(ChatColor.YELLOW + "/chair classes" + ChatColor.GRAY + " - View all chair classes");
    }

    private void sendClasses(Player p) {
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "======= Chair Classes =======");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "⚔ Warrior" + ChatColor.GRAY + " - Strength, +25% dmg/level, drops Chair Souls on kills");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "⛏ Miner" + ChatColor.GRAY + " - Haste, vein mines stone, 3x3 area break");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🌾 Farmer" + ChatColor.GRAY + " - Instant crop growth, extra baby animals");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🪓 Lumberjack" + ChatColor.GRAY + " - Fells entire trees in one chop");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🏗 Builder" + ChatColor.GRAY + " - 3x3 area break on stone and wood");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🏃 Explorer" + ChatColor.GRAY + " - Speed boost");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "✨ Enchanter" + ChatColor.GRAY + " - Night vision, bonus XP from kills");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🏪 Merchant" + ChatColor.GRAY + " - Double mob drops");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "💚 Healer" + ChatColor.GRAY + " - Regeneration, extra heal from golden apples");
        p.sendMessage(ChatColor.YELLOW + "" + ChatColor.BOLD + "🎣 Fisherman" + ChatColor.GRAY + " - Luck boost");
        p.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "Tip: " + ChatColor.GRAY + "Right-click your chair to activate for 20s!");
    }

    // --- Static helpers shared with ChairListener ---

    public static ItemStack createChairItem(String chairType) {
        // ChairListener's isChairItem accepts any clock with model data 1000, and its getChairType
        // strips colour codes from the name and removes " Chair", so the material, the number and
        // the name format here must stay in step with it.
        ItemStack item = new ItemStack(Material.CLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + cap(chairType) + " Chair");
        meta.setCustomModelData(1000);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Uppercases only the first character, e.g. "miner" becomes "Miner"; null or empty input is
     * returned unchanged.
     */
    static String cap(String s) {
        if (s == null || s.isEmpty()) return s;
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    private long getRerollCooldown(Player p) {
        Long last = rerollCooldowns.get(p.getUniqueId());
        if (last == null) return 0L;
        // Worked example: last = 1000000 and now = 1120000 give 1000000 + 300000 - 1120000 =
        // 180000 ms left, shown as 180s.
        long remaining = (last + REROLL_COOLDOWN_MS) - System.currentTimeMillis();
        if (remaining <= 0) {
            // Clearing the expired entry keeps the map from holding players who rerolled long ago.
            rerollCooldowns.remove(p.getUniqueId());
            return 0L;
        }
        return remaining;
    }
}
