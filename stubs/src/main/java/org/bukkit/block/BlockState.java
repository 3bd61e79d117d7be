// Stand-in for the server API: a copy of a block's data, written back by update().
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class BlockState {

    private final Block block;
    private BlockData data;

    BlockState(Block block, BlockData data) {
        this.block = block;
        this.data = data;
    }

    public BlockData getBlockData() {
        return data;
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }

    public void update() {
        // This writes even if the type changed; Bukkit's update() then refuses.
        block.setBlockData(data);
    }
}
