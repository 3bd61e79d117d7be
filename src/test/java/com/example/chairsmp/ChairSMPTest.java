/*
 * Plays the chair plug-in through the test Server as one joined player, feeding in commands,
 * clicks, block breaks, kills, hits, food, drops and ticks, and checking inventory, potion
 * effects, blocks, entities and the text received. The helpers fire each event through the plug-in
 * manager and hand it back, so a test reads what the listeners cancelled or changed. Abilities
 * work only after activate, a main-hand right click holding a chair, and end on the 401st tick, so
 * tests activate first and move time only with runTicks.
 */
package com.example.chairsmp;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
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
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test loads ChairSMP from plugin.yml into the stand-in server and plays as the game would.
class ChairSMPTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own Server with an empty
     * world, scheduler and player list.
     */
    private final Server server = new Server();
    private JavaPlugin plugin;
    private Player player;

    @BeforeEach
    void load() throws Exception {
        // Reads plugin.yml from the test class path, registers the commands it names and enables
        // its main class, so the chair command and listener exist before any test body runs.
        plugin = server.loadPlugin(getClass().getClassLoader());
        // The test Player derives its UUID from its name, so joining again under the same name
        // yields the same UUID; the rejoin test relies on that.
        player = server.join("Steve");
    }

    // --- Helpers ---

    private <E extends Event> E fire(E event) {
        // Listeners run before this returns, so callers read the cancelled flag, damage, drops or
        // experience as the plug-in left them.
        server.getPluginManager().callEvent(event);
        return event;
    }

    private PlayerInteractEvent click(Action action, EquipmentSlot hand) {
        return fire(new PlayerInteractEvent(player, action, hand));
    }

    /**
     * Holding the chair is not enough; this main-hand right click in the air is the activation, so
     * every ability test calls it before acting.
     */
    private void activate(String type) {
        hold(ChairCommand.createChairItem(type));
        click(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);
    }

    private void hold(ItemStack item) {
        player.getInventory().setItemInMainHand(item);
    }

    private String lastMessage() {
        return ChatColor.stripColor(player.messages.get(player.messages.size() - 1));
    }

    private Block at(int x, int y, int z) {
        return player.getWorld().getBlockAt(x, y, z);
    }

    // The 3×3×3 around (x, 0, 0): fills it with DIRT, or counts its AIR.
    private int around(int x, boolean fill) {
        int air = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (fill) at(x + dx, dy, dz).setType(DIRT);
                    // After a fill every cell was just set, so the count is 0; a count on its own
                    // gives 0 to 27, such as 27 once all were broken or 1 when only the centre
                    // was.
                    if (at(x + dx, dy, dz).getType() == AIR) air++;
                }
        return air;
    }

    /**
     * The player is set as the killer, and the drops go into an ArrayList because List.of is
     * immutable while listeners add to it; the 5 is the base experience that the enchanter test
     * sees become 8.
     */
    private EntityDeathEvent kill(ItemStack... drops) {
        LivingEntity zombie = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.ZOMBIE);
        zombie.setKiller(player);
        return fire(new EntityDeathEvent(zombie, new ArrayList<>(List.of(drops)), 5));
    }

    /**
     * The player deals base damage 6; the value after listeners is 9 with an active warrior chair
     * and stays 6 otherwise.
     */
    private double hit() {
        return fire(new EntityDamageByEntityEvent(player, 6)).getDamage();
    }

    // --- Commands ---

    @Test
    void getGivesAChairOfOneOfTheTenTypes() {
        server.dispatchCommand(player, "chair get");
        ItemStack chair = player.getInventory().getItemInMainHand();
        String name = ChatColor.stripColor(chair.getItemMeta().getDisplayName());
        assertEquals(CLOCK, chair.getType());
        assertEquals(1000, chair.getItemMeta().getCustomModelData());
        // The type is random, so the name is checked by pattern, such as Miner Chair, and its
        // lowercased first word must be in VALID_TYPES; a plain CLOCK without the model data 1000
        // is not taken for a chair.
        assertTrue(name.matches("[A-Z][a-z]+ Chair"), name);
        assertTrue(ChairCommand.VALID_TYPES.contains(name.replace(" Chair", "").toLowerCase()), name);
        assertTrue(lastMessage().contains("You received a " + name + "!"));
    }

    @Test
    void rerollGivesAChairThenRefusesForFiveMinutes() throws InterruptedException {
        server.dispatchCommand(player, "chair reroll");
        assertEquals(CLOCK, player.getInventory().getItem(0).getType());
        assertTrue(lastMessage().contains("Rerolled!"));
        // A few milliseconds pass, so the second reroll falls inside the five-minute cooldown;
        // slot 1 staying empty shows it gave nothing.
        Thread.sleep(5);
        server.dispatchCommand(player, "chair reroll");
        assertNull(player.getInventory().getItem(1));
        // Milliseconds after the reroll, the seconds left round up to the whole 300.
        assertTrue(lastMessage().contains("Reroll on cooldown for 300s more."), lastMessage());
    }

    @Test
    void classesHelpAndConsole() {
        server.dispatchCommand(player, "chair classes");
        assertEquals(12, player.messages.size());
        assertTrue(player.messages.get(10).contains("Fisherman"));
        // No subcommand and an unknown one both fall back to the same 4-line help, which ends with
        // the /chair classes line.
        for (String line : List.of("chair", "chair dance")) {
            player.messages.clear();
            server.dispatchCommand(player, line);
            assertEquals(4, player.messages.size());
            assertTrue(lastMessage().startsWith("/chair classes"));
        }
        List<String> console = new ArrayList<>();
        // A method reference to List.add works as the sender because CommandSender has only
        // sendMessage; not being a Player, it gets one red refusal.
        server.dispatchCommand(console::add, "chair get");
        assertEquals(List.of(ChatColor.RED + "Only players can use this command."), console);
    }

    // --- Activation and countdown ---

    @Test
    void chairActivatesExpiresCoolsDownAndIsReadyAgain() {
        activate("miner");
        assertTrue(player.hasPotionEffect(PotionEffectType.HASTE));
        assertTrue(lastMessage().contains("Activated Miner ability for 20s!"));
        // One tick lets the countdown post its first action-bar text, which still shows 20s.
        server.getScheduler().runTicks(1);
        assertTrue(player.actionBar.get(0).matches(".*Active.*  20s"), player.actionBar.get(0));
        assertTrue(click(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
        assertTrue(player.actionBar.get(1).contains("already active"));
        // After 400 ticks in all, 20 seconds at 20 ticks a second, HASTE is still on; the next
        // tick ends it.
        server.getScheduler().runTicks(399);
        assertTrue(player.hasPotionEffect(PotionEffectType.HASTE));
        server.getScheduler().runTicks(1);
        assertFalse(player.hasPotionEffect(PotionEffectType.HASTE));
        assertTrue(lastMessage().contains("Miner ability expired!"));
        activate("miner");
        assertFalse(player.hasPotionEffect(PotionEffectType.HASTE));
        // 420 more ticks, 21 seconds, are enough for the cooldown to end with a ready message.
        server.getScheduler().runTicks(420);
        assertTrue(lastMessage().contains("Miner is ready!"));
        activate("miner");
        assertTrue(player.hasPotionEffect(PotionEffectType.HASTE));
    }

    @Test
    void onlyAMainHandRightClickOnAChairActivates() {
        hold(new ItemStack(CLOCK));
        assertFalse(click(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND).isCancelled());
        hold(ChairCommand.createChairItem("explorer"));
        // Off-hand right clicks and main-hand left clicks do not activate, so no SPEED follows.
        click(Action.RIGHT_CLICK_AIR, EquipmentSlot.OFF_HAND);
        click(Action.LEFT_CLICK_BLOCK, EquipmentSlot.HAND);
        assertFalse(player.hasPotionEffect(PotionEffectType.SPEED));
        click(Action.RIGHT_CLICK_BLOCK, EquipmentSlot.HAND);
        assertTrue(player.hasPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void aPlayerWhoLeavesFindsTheChairReadyOnReturn() {
        activate("healer");
        // From here on the old Player object reports offline, since the server maps the UUID to
        // whoever joined last; after one tick the player rejoins as a new object and the healer
        // chair activates at once.
        server.quit(player);
        server.getScheduler().runTicks(1);
        player = server.join("Steve");
        activate("healer");
        assertTrue(player.hasPotionEffect(PotionEffectType.REGENERATION));
    }

    // --- Block breaking ---

    @Test
    void minerVeinMinesStoneAndBreaksAroundOtherBlocks() {
        activate("miner");
        hold(new ItemStack(DIAMOND_PICKAXE));
        for (int x = 10; x <= 12; x++) at(x, 0, 0).setType(STONE);
        at(12, 1, 0).setType(STONE);
        at(13, 0, 0).setType(GRANITE);
        // With a pickaxe, breaking one stone clears all four connected STONE blocks, while the
        // GRANITE touching the row stays.
        player.breakBlock(at(10, 0, 0));
        for (Block b : List.of(at(10, 0, 0), at(11, 0, 0), at(12, 0, 0), at(12, 1, 0))) assertEquals(AIR, b.getType());
        assertEquals(GRANITE, at(13, 0, 0).getType());
        // In a full DIRT cube, breaking the centre clears all 27 cells, and the DIRT at (2, 0, 0),
        // one step outside, is left.
        around(0, true);
        at(2, 0, 0).setType(DIRT);
        player.breakBlock(at(0, 0, 0));
        assertEquals(27, around(0, false));
        assertEquals(DIRT, at(2, 0, 0).getType());
        at(20, 0, 0).setType(STONE);
        at(21, 0, 0).setType(STONE);
        // With nothing held the vein does not spread, so the stone at x = 21 survives.
        hold(null);
        player.breakBlock(at(20, 0, 0));
        assertEquals(STONE, at(21, 0, 0).getType());
    }

    @Test
    void lumberjackFellsTheTreeFromAWoodBlock() {
        activate("lumberjack");
        hold(new ItemStack(DIAMOND_AXE));
        // A trunk of wood and logs with two leaves on top, one sideways at (1, 3, 0); breaking the
        // base block clears all five, while the DIRT below stays.
        List<Block> tree = List.of(at(0, 0, 0), at(0, 1, 0), at(0, 2, 0), at(0, 3, 0), at(1, 3, 0));
        tree.get(0).setType(OAK_WOOD);
        tree.get(1).setType(OAK_LOG);
        tree.get(2).setType(OAK_LOG);
        tree.get(3).setType(OAK_LEAVES);
        tree.get(4).setType(OAK_LEAVES);
        at(0, -1, 0).setType(DIRT);
        player.breakBlock(tree.get(0));
        for (Block b : tree) assertEquals(AIR, b.getType());
        assertEquals(DIRT, at(0, -1, 0).getType());
    }

    @Test
    void builderBreaksAroundStoneButOtherBlocksAlone() {
        activate("builder");
        around(0, true);
        at(0, 0, 0).setType(STONE);
        player.breakBlock(at(0, 0, 0));
        assertEquals(27, around(0, false));
        around(10, true);
        player.breakBlock(at(10, 0, 0));
        assertEquals(1, around(10, false));
    }

    @Test
    void areaBreaksSpareBedrockAndBlocksThatAnotherPluginProtects() {
        Block guarded = at(1, 1, 1);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void protect(BlockBreakEvent event) {
                if (event.getBlock().equals(guarded)) event.setCancelled(true);
            }
        }, plugin);
        activate("builder");
        around(0, true);
        at(0, 0, 0).setType(STONE);
        at(-1, -1, -1).setType(BEDROCK);
        player.breakBlock(at(0, 0, 0));
        // 27 cells, less the BEDROCK at one corner and the guarded block at the opposite corner,
        // leave 25 AIR.
        assertEquals(25, around(0, false));
        assertEquals(BEDROCK, at(-1, -1, -1).getType());
        assertEquals(DIRT, guarded.getType());
    }

    @Test
    void farmerRipensCropsAndBreedsOneMore() {
        activate("farmer");
        Block wheat = at(0, 0, 0);
        wheat.setType(WHEAT);
        // Fresh WHEAT starts at age 0, so the first break is cancelled and the crop is set to its
        // maximum age 7 instead; the second break then goes through.
        assertFalse(player.breakBlock(wheat));
        assertEquals(7, ((Ageable) wheat.getState().getBlockData()).getAge());
        assertTrue(player.breakBlock(wheat));
        assertEquals(AIR, wheat.getType());
        LivingEntity baby = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), EntityType.COW);
        // Firing a breed event for one calf leaves two cows, so one extra cow was spawned.
        fire(new EntityBreedEvent(baby, player));
        assertEquals(2, player.getWorld().getEntities().stream().filter(e -> e.getType() == EntityType.COW).count());
    }

    // --- Fights, food and drops ---

    @Test
    void warriorHitsHarderAndKillsDropAChairSoul() {
        activate("warrior");
        assertEquals(9, hit());
        // A kill with no drops of its own gets a DIAMOND named Chair Soul as its first drop, and
        // the killer gains ABSORPTION.
        ItemStack soul = kill().getDrops().get(0);
        assertEquals(DIAMOND, soul.getType());
        assertEquals("Chair Soul", ChatColor.stripColor(soul.getItemMeta().getDisplayName()));
        assertTrue(player.hasPotionEffect(PotionEffectType.ABSORPTION));
    }

    @Test
    void enchanterKillsGiveThreeMoreExperience() {
        activate("enchanter");
        assertEquals(8, kill().getDroppedExp());
    }

    @Test
    void merchantKillsDropTwice() {
        activate("merchant");
        // The drops are doubled by appending a copy in order, not by interleaving, so DIAMOND,
        // CLOCK becomes DIAMOND, CLOCK, DIAMOND, CLOCK.
        List<Material> drops = kill(new ItemStack(DIAMOND), new ItemStack(CLOCK)).getDrops().stream().map(ItemStack::getType).toList();
        assertEquals(List.of(DIAMOND, CLOCK, DIAMOND, CLOCK), drops);
    }

    @Test
    void healerGoldenApplesHealFourMoreUpToTheMaximum() {
        activate("healer");
        player.setHealth(10);
        fire(new PlayerItemConsumeEvent(player, new ItemStack(GOLDEN_APPLE)));
        assertEquals(14, player.getHealth());
        fire(new PlayerItemConsumeEvent(player, new ItemStack(DIAMOND)));
        assertEquals(14, player.getHealth());
        player.setHealth(18);
        // From 18 the extra 4 would reach 22, but health is capped at getMaxHealth, 20.
        fire(new PlayerItemConsumeEvent(player, new ItemStack(GOLDEN_APPLE)));
        assertEquals(20, player.getHealth());
    }

    @Test
    void aChairCannotBeDroppedButOtherItemsCan() {
        var chair = player.getWorld().dropItemNaturally(player.getLocation(), ChairCommand.createChairItem("miner"));
        assertTrue(fire(new PlayerDropItemEvent(player, chair)).isCancelled());
        assertTrue(lastMessage().contains("You cannot drop your chair."));
        var diamond = player.getWorld().dropItemNaturally(player.getLocation(), new ItemStack(DIAMOND));
        assertFalse(fire(new PlayerDropItemEvent(player, diamond)).isCancelled());
    }

    @Test
    void noAbilityWorksWhileTheChairIsNotActive() {
        hold(ChairCommand.createChairItem("warrior"));
        assertEquals(6, hit());
        click(Action.RIGHT_CLICK_AIR, EquipmentSlot.HAND);
        // 401 ticks outlast the 400-tick ability, so the hit is back to 6 and the kill drops no
        // Chair Soul.
        server.getScheduler().runTicks(401);
        assertEquals(6, hit());
        assertTrue(kill().getDrops().isEmpty());
    }
}
