// Stand-in for Bukkit's PlayerInteractEvent: a click with an item, on a block or (null) in the air.
package org.bukkit.event.player;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
    private final Material material;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player player, Material material, Block clickedBlock) {
        super(player);
        this.material = material;
        this.clickedBlock = clickedBlock;
    }

    public Material getMaterial() {
        return material;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }
}
