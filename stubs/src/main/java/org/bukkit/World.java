// Stand-in for the server API: blocks by coordinates (unset means AIR) and the entities in the world.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<Block, BlockData> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    // A copy: changes to it count once they are set back.
    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = blocks.get(getBlockAt(x, y, z));
        return data == null ? Material.AIR.createBlockData() : data.clone();
    }

    public void setBlockData(int x, int y, int z, BlockData data) {
        blocks.put(getBlockAt(x, y, z), data);
    }

    public List<Entity> getEntities() {
        // This is the live list, so spawned entities show at once; Bukkit returns a new list on
        // each call.
        return entities;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = type == EntityType.COW ? new Animals(type, location) : new LivingEntity(type, location);
        entities.add(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item drop = new Item(item, location);
        entities.add(drop);
        return drop;
    }
}
