// Stand-in for the server API: a block of a world, equal to another at the same world and coordinates.
package org.bukkit.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getBlockData(x, y, z).getMaterial();
    }

    public void setType(Material type) {
        setBlockData(type.createBlockData());
    }

    public void setBlockData(BlockData data) {
        world.setBlockData(x, y, z, data);
    }

    public BlockState getState() {
        return new BlockState(this, world.getBlockData(x, y, z));
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.x, y + face.y, z + face.z);
    }

    public void breakNaturally() {
        breakNaturally(null);
    }

    // The block turns to AIR and drops its own item, whatever the tool.
    public void breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type == Material.AIR) return;
        setType(Material.AIR);
        // Bukkit instead drops what the game's loot gives for this block and tool, such as
        // cobblestone for stone and nothing without a pickaxe, and returns whether it broke.
        world.dropItemNaturally(getLocation(), new ItemStack(type));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
