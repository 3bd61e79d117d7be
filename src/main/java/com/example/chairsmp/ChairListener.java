/*
 * Runs the chair abilities: right-clicking a chair item in the main hand records its type, applies
 * a potion effect for some types and starts a once-per-second task that shows a 20-second ability
 * countdown and then a 20-second cooldown in the action bar. activeChair holds a player's type
 * only during the ability phase, while timerTasks holds the task through both phases; the ability
 * handlers act only when both are present, and any entry in timerTasks blocks a new activation.
 * Block-break abilities fire a BlockBreakEvent for each extra block so other listeners can veto
 * it, using areaBreaking to keep those checks from re-entering the ability code.
 */
package com.example.chairsmp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityBreedEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class ChairListener implements Listener {

    private final ChairSMP plugin;
    /**
     * Chair type per player, set on activation and removed when the ability expires or the player
     * is found offline.
     */
    private final Map<UUID, String> activeChair = new HashMap<>();
    /**
     * Countdown task per player, present from activation until the cooldown ends; its presence
     * alone marks the player as busy.
     */
    private final Map<UUID, BukkitTask> timerTasks = new HashMap<>();
    /**
     * Players whose synthetic break events are being fired by canBreak; onBlockBreak ignores them
     * while they are listed.
     */
    private final Set<UUID> areaBreaking = new HashSet<>();
    /**
     * Both durations count task runs, and the task runs every 20 ticks, so each unit is one second
     * at the normal 20 ticks per second.
     */
    private static final int ABILITY_SECONDS = 20;
    private static final int COOLDOWN_SECONDS = 20;

    public ChairListener(ChairSMP plugin) {
        this.plugin = plugin;
    }

    // --- Right-click to activate chair ---

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Interact events can fire once per hand; only the main-hand one is handled so a single
        // click is not counted twice.
        if (event.getHand() != EquipmentSlot.HAND) return;
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        ItemStack item = player.getInventory().getItemInMainHand();

        if (!isChairItem(item)) return;

        // Cancelled before the busy check, so a click with a chair does not go on to interact with
        // the clicked block even when activation is refused.
        event.setCancelled(true);

        if (timerTasks.containsKey(uuid)) {
            sendActionBar(player, ChatColor.RED + "Ability already active or on cooldown!");
            return;
        }

        String chairType = getChairType(item);
        // A name that does not end in " Chair" gives null; the click has still been cancelled but
        // nothing starts.
        if (chairType == null) return;

        // activeChair is filled before startCountdown puts the task in timerTasks, and the ability
        // handlers need both entries.
        activeChair.put(uuid, chairType);
        applyChairEffect(player, chairType);

        player.sendMessage(ChatColor.GOLD + "✦ " + ChatColor.GREEN + "Activated "
                + ChatColor.YELLOW + "" + ChatColor.BOLD + ChairCommand.cap(chairType)
                + ChatColor.GREEN + " ability for " + ChatColor.YELLOW + ABILITY_SECONDS + "s" + ChatColor.GREEN + "!");

        startCountdown(player, chairType);
    }

    // --- Countdown ---

    private void startCountdown(Player player, String chairType) {
        UUID uuid = player.getUniqueId();

        // With a delay of 0 and a period of 20 ticks, runs 0 to 19 show 20s down to 1s, run 20
        // expires the ability, runs 21 to 40 show the cooldown from 20s to 1s, and run 41
        // finishes, so about 41 seconds pass before the chair can be used again.
        BukkitTask task = new BukkitRunnable() {
            // Start in ability phase (activeLeft > 0, cooldownLeft == -1)
            int activeLeft   = ABILITY_SECONDS;
            // Once set to 0 or more it marks the cooldown phase, and it never goes back to -1.
            int cooldownLeft = -1;

            @Override
            public void run() {
                Player p = plugin.getServer().getPlayer(uuid);
                // A player who left loses both entries so a later activation is not blocked, and
                // the task stops.
                if (p == null || !p.isOnline()) {
                    activeChair.remove(uuid);
                    timerTasks.remove(uuid);
                    cancel();
                    return;
                }

                if (cooldownLeft < 0) {
                    // Ability phase
                    if (activeLeft > 0) {
                        String bar = buildBar(activeLeft, ABILITY_SECONDS, ChatColor.GREEN);
                        sendActionBar(p, ChatColor.YELLOW + "" + ChatColor.BOLD + ChairCommand.cap(chairType)
                                + ChatColor.GREEN + "  Active " + bar + ChatColor.GREEN + "  " + activeLeft + "s");
                        activeLeft--;
                    } else {
                        // Expire
                        removeChairEffect(p, chairType);
                        activeChair.remove(uuid);
                        p.sendMessage(ChatColor.RED + "✦ " + ChairCommand.cap(chairType) + " ability expired!");
                        // This run shows no bar; the first cooldown bar appears on the next run.
                        cooldownLeft = COOLDOWN_SECONDS;
                    }
                } else if (cooldownLeft > 0) {
                    // Cooldown phase
                    String bar = buildBar(cooldownLeft, COOLDOWN_SECONDS, ChatColor.RED);
                    sendActionBar(p, ChatColor.YELLOW + "" + ChatColor.BOLD + ChairCommand.cap(chairType)
                            + ChatColor.RED + "  Cooldown " + bar + ChatColor.RED + "  " + cooldownLeft + "s");
                    cooldownLeft--;
                } else {
                    // Done — clear action bar and finish
                    clearActionBar(p);
                    // Removing the task entry is what lets onPlayerInteract accept the next
                    // activation.
                    timerTasks.remove(uuid);
                    p.sendMessage(ChatColor.GREEN + "✦ " + ChairCommand.cap(chairType) + " is ready! Right-click to activate.");
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // This entry is the one onPlayerInteract and the ability handlers check.
        timerTasks.put(uuid, task);
    }

    // --- Action bar helpers ---

    private void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    private void clearActionBar(Player player) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(""));
    }

    /**
     * Builds a 10-block progress bar.
     * Filled blocks (█) use barColor, empty blocks (░) use dark gray.
     * Color is re-applied after each gray block to prevent ChatColor bleeding.
     */
    private String buildBar(int current, int max, ChatColor barColor) {
        int total = 10;
        // The double cast avoids integer division; e.g. current 13 of max 20 gives 13 / 20 * 10 =
        // 6.5, rounded to 7 filled and 3 empty blocks.
        int filled = (int) Math.round((double) current / max * total);
        StringBuilder sb = new StringBuilder(barColor + "[");
        for (int i = 0; i < total; i++) {
            if (i < filled) {
                sb.append("█");
            } else {
                sb.append(ChatColor.DARK_GRAY).append("░").append(barColor);
            }
        }
        sb.append(barColor + "]");
        return sb.toString();
    }

    // --- Block break (miner, builder, lumberjack, farmer) ---

    @EventHandler(ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // Skips the BlockBreakEvents that canBreak fires for extra blocks, so area breaking does
        // not start another vein mine or 3x3 break from inside itself.
        if (areaBreaking.contains(uuid)) return;
        String chair = activeChair.get(uuid);
        // During cooldown activeChair no longer holds the player, so abilities stop even though
        // the task is still running.
        if (chair == null || !timerTasks.containsKey(uuid)) return;

        Block block = event.getBlock();
        Material type = block.getType();
        ItemStack tool = player.getInventory().getItemInMainHand();

        switch (chair) {
            case "miner":
                // Any tool whose material name contains PICKAXE counts.
                if (tool == null || !tool.getType().name().contains("PICKAXE")) return;
                if (isStoneType(type)) {
                    // The original break is cancelled because veinMine breaks the starting block
                    // itself through breakNaturally.
                    event.setCancelled(true);
                    veinMine(player, block, type);
                } else {
                    // For other blocks the event is not cancelled, and the 3x3 loop also covers
                    // the clicked block at offset 0,0,0.
                    break3x3(player, block);
                }
                break;

            case "lumberjack":
                // The "_AXE" suffix excludes pickaxes, e.g. DIAMOND_PICKAXE ends in "PICKAXE" but
                // not in "_AXE".
                if (tool == null || !tool.getType().name().endsWith("_AXE")) return;
                if (!type.name().contains("LOG") && !type.name().contains("WOOD")) return;
                event.setCancelled(true);
                fellTree(player, block);
                break;

            case "builder":
                // Builder needs no particular tool; only stone types, logs and planks start the
                // 3x3 break.
                if (!isStoneType(type) && !type.name().contains("LOG") && !type.name().contains("PLANK")) return;
                break3x3(player, block);
                break;

            case "farmer":
                if (type != Material.WHEAT && type != Material.CARROTS
                        && type != Material.POTATOES && type != Material.BEETROOTS) return;
                BlockState state = block.getState();
                if (!(state.getBlockData() instanceof Ageable crop)) return;
                // An unripe crop is not broken: the break is cancelled and the crop jumps to its
                // maximum age in place, while a fully grown crop breaks normally.
                if (crop.getAge() < crop.getMaximumAge()) {
                    event.setCancelled(true);
                    crop.setAge(crop.getMaximumAge());
                    state.setBlockData(crop);
                    // The changed data lives in the snapshot state until update() writes it back
                    // to the world.
                    state.update();
                }
                break;
        }
    }

    // --- Farmer: double baby animals ---

    @EventHandler
    public void onEntityBreed(EntityBreedEvent event) {
        if (!(event.getBreeder() instanceof Player breeder)) return;
        UUID uuid = breeder.getUniqueId();
        if (!"farmer".equals(activeChair.get(uuid)) || !timerTasks.containsKey(uuid)) return;
        Entity baby = event.getEntity();
        // The extra animal spawns at the baby's spot with the same entity type.
        Entity extra = baby.getWorld().spawnEntity(baby.getLocation(), baby.getType());
        // The fully qualified name is needed because the block-data Ageable is imported; entities
        // that are not Ageable stay as spawned.
        if (extra instanceof org.bukkit.entity.Ageable animal) animal.setBaby();
    }

    // --- Warrior: bonus melee damage ---

    @EventHandler
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only direct hits count, since for projectile damage the damager is the projectile rather
        // than the player.
        if (!(event.getDamager() instanceof Player damager)) return;
        UUID uuid = damager.getUniqueId();
        if ("warrior".equals(activeChair.get(uuid)) && timerTasks.containsKey(uuid)) {
            // Multiplies by 1.5, e.g. 6 damage becomes 9.
            event.setDamage(event.getDamage() * 1.5D);
        }
    }

    // --- Class kill rewards (warrior, enchanter, merchant) ---

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Player killer = event.getEntity().getKiller();
        // Only deaths credited to a player are rewarded.
        if (killer == null) return;
        UUID uuid = killer.getUniqueId();
        String chair = activeChair.get(uuid);
        if (chair == null || !timerTasks.containsKey(uuid)) return;

        switch (chair) {
            case "warrior":
                ItemStack soul = new ItemStack(Material.DIAMOND);
                ItemMeta meta = soul.getItemMeta();
                meta.setDisplayName(ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "Chair Soul");
                soul.setItemMeta(meta);
                event.getDrops().add(soul);
                // 200 ticks is 10 seconds of Absorption at level I.
                killer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 200, 0));
                break;

            case "enchanter":
                // Adds 3 experience on top of whatever the mob would drop.
                event.setDroppedExp(event.getDroppedExp() + 3);
                break;

            case "merchant":
                // The size is taken first so the copies appended below are not copied again; 2
                // drops become 4.
                int origSize = event.getDrops().size();
                for (int i = 0; i < origSize; i++) {
                    ItemStack drop = event.getDrops().get(i);
                    if (drop != null) event.getDrops().add(drop.clone());
                }
                break;
        }
    }

    // --- Healer: extra heal from golden apples ---

    @EventHandler
    public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!"healer".equals(activeChair.get(uuid)) || !timerTasks.containsKey(uuid)) return;
        // Only GOLDEN_APPLE matches; the enchanted golden apple is a separate material.
        if (event.getItem().getType() != Material.GOLDEN_APPLE) return;
        // Adds 4 health points (two hearts) capped at max health, e.g. 18 of 20 becomes 20 rather
        // than 22.
        player.setHealth(Math.min(player.getMaxHealth(), player.getHealth() + 4.0));
    }

    // --- Prevent dropping chair item ---

    @EventHandler
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        // Checked with isChairItem, so any clock with model data 1000 is kept, whether active or
        // not.
        if (isChairItem(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "✗ You cannot drop your chair.");
        }
    }

    // --- Effect apply/remove ---

    private void applyChairEffect(Player p, String type) {
        int d = ABILITY_SECONDS * 20;
        // Farmer, lumberjack, builder and merchant get no potion effect; their abilities exist
        // only in the event handlers.
        switch (type) {
            case "warrior":    p.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH,      d, 0, true, true)); break;
            case "miner":      p.addPotionEffect(new PotionEffect(PotionEffectType.HASTE,          d, 0, true, true)); break;
            case "fisherman":  p.addPotionEffect(new PotionEffect(PotionEffectType.LUCK,           d, 0, true, true)); break;
            case "explorer":   p.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,          d, 0, true, true)); break;
            case "enchanter":  p.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION,   d, 0, true, true)); break;
            case "healer":     p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION,   d, 0, true, true)); break;
        }
    }

    private void removeChairEffect(Player p, String type) {
        // Removes the whole effect type, including one the player got from any other source.
        switch (type) {
            case "warrior":    p.removePotionEffect(PotionEffectType.STRENGTH);     break;
            case "miner":      p.removePotionEffect(PotionEffectType.HASTE);        break;
            case "fisherman":  p.removePotionEffect(PotionEffectType.LUCK);         break;
            case "explorer":   p.removePotionEffect(PotionEffectType.SPEED);        break;
            case "enchanter":  p.removePotionEffect(PotionEffectType.NIGHT_VISION); break;
            case "healer":     p.removePotionEffect(PotionEffectType.REGENERATION); break;
        }
    }

    // --- Item helpers ---

    private boolean isChairItem(ItemStack item) {
        if (item == null || item.getType() != Material.CLOCK) return false;
        if (!item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        // Only material and model data are checked; the type is read separately from the name by
        // getChairType.
        return meta.hasCustomModelData() && meta.getCustomModelData() == 1000;
    }

    private String getChairType(ItemStack item) {
        if (!item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (!meta.hasDisplayName()) return null;
        // For example a gold "Miner Chair" strips to "Miner Chair" and returns "miner"; the result
        // is not checked against the valid types, so an unknown name starts a countdown with no
        // ability.
        String name = ChatColor.stripColor(meta.getDisplayName());
        if (!name.endsWith(" Chair")) return null;
        return name.replace(" Chair", "").toLowerCase();
    }

    // --- Block shape helpers ---

    private boolean isStoneType(Material m) {
        return m == Material.STONE || m == Material.COBBLESTONE
                || m == Material.ANDESITE || m == Material.DIORITE || m == Material.GRANITE;
    }

    private boolean canBreak(Player player, Block b) {
        // Negative hardness marks unbreakable blocks such as bedrock.
        if (b.getType().getHardness() < 0) return false;
        // A fresh BlockBreakEvent lets other plugins veto this extra block as if the player had
        // broken it.
        BlockBreakEvent check = new BlockBreakEvent(b, player);
        UUID uuid = player.getUniqueId();
        areaBreaking.add(uuid);
        try {
            plugin.getServer().getPluginManager().callEvent(check);
        } finally {
            areaBreaking.remove(uuid);
        }
        return !check.isCancelled();
    }

    private void veinMine(Player player, Block start, Material type) {
        veinMineRec(player, start, type, new HashSet<>());
    }

    private void veinMineRec(Player player, Block b, Material type, Set<Block> visited) {
        // The visited set stops loops and, once it holds more than 64 blocks, ends the search;
        // neighbours of another type are added too, so they count toward that cap.
        if (visited.size() > 64 || !visited.add(b)) return;
        if (b.getType() != type) return;
        if (!canBreak(player, b)) return;
        b.breakNaturally();
        // BlockFace.values() includes diagonal faces and SELF; SELF leads back to b, which the
        // visited set already holds.
        for (BlockFace f : BlockFace.values()) {
            veinMineRec(player, b.getRelative(f), type, visited);
        }
    }

    private void break3x3(Player player, Block center) {
        ItemStack tool = player.getInventory().getItemInMainHand();
        // Visits 27 positions, the centre included; each non-air block that passes canBreak drops
        // as if mined with the held tool.
        for (int x = -1; x <= 1; x++)
            for (int y = -1; y <= 1; y++)
                for (int z = -1; z <= 1; z++) {
                    Block b = center.getWorld().getBlockAt(
                        center.getX() + x, center.getY() + y, center.getZ() + z);
                    if (b.getType() != Material.AIR && canBreak(player, b)) b.breakNaturally(tool);
                }
    }

    private void fellTree(Player player, Block start) {
        fellTreeRec(player, start, new HashSet<>());
    }

    private void fellTreeRec(Player player, Block b, Set<Block> visited) {
        // Same pattern as vein mining, with the search ending once more than 150 blocks have been
        // visited.
        if (visited.size() > 150 || !visited.add(b)) return;
        Material t = b.getType();
        // Leaves are included so the canopy comes down with the trunk.
        if (!t.name().contains("LOG") && !t.name().contains("WOOD") && !t.name().contains("LEAVES")) return;
        if (!canBreak(player, b)) return;
        b.breakNaturally();
        // Each broken log or leaf block has a 5% chance to drop an oak sapling, whatever the tree
        // type.
        if (Math.random() < 0.05) {
            b.getWorld().dropItemNaturally(b.getLocation(), new ItemStack(Material.OAK_SAPLING));
        }
        for (BlockFace f : BlockFace.values()) {
            fellTreeRec(player, b.getRelative(f), visited);
        }
    }
}
