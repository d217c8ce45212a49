/*
 * Exercises mining abilities on the flat world, where grass sits at y63, dirt below it and stone
 * by y59. Each test gives a pickaxe or shovel with one ability, breaks blocks or moves alex
 * through server calls, and then reads block types, dropped item entities or the player's
 * block-break-speed attribute. The at helper shortens block lookups in the default world.
 */
package com.lordelin.abilities.mining;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;
import com.lordelin.util.AttributeCompat;
import java.util.List;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.junit.jupiter.api.Test;
import standin.EntityImpl.ItemEntity;

class MiningAbilitiesTest extends ServerTest {

    private Block at(int x, int y, int z) { return server.world().getBlockAt(x, y, z); }

    @Test
    void autoforgeSmeltsIronButCopperOnlyFromLevelTwo() {
        give(DIAMOND_PICKAXE, "autoforge", 1);
        server.setblock(0, 64, 2, IRON_ORE, null);
        server.setblock(0, 64, 4, COPPER_ORE, null);
        server.breakBlock(alex, at(0, 64, 2));
        server.breakBlock(alex, at(0, 64, 4));
        // Collects only item entities, in world order. Iron ore drops an ingot, but at level 1
        // copper drops raw copper.
        assertEquals(List.of(IRON_INGOT, RAW_COPPER), server.world().getEntities().stream()
                .filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).getItemStack().getType()).toList());
    }

    @Test
    void deepcoreSpeedsMiningBelowItsThreshold() {
        give(DIAMOND_PICKAXE, "deepcore", 1);
        AttributeInstance speed = alex.getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
        server.tp(alex, 0.5, 32, 0.5, null, null);
        server.tick(20);
        // At y32, level 1 raises break speed by 5% on the 20-tick check. Back at y64 it returns to
        // 1.
        assertEquals(1.05, speed.getValue(), 1e-9);
        server.tp(alex, 0.5, 64, 0.5, null, null);
        server.tick(20);
        assertEquals(1, speed.getValue());
    }

    @Test
    void drillModeBreaksTheTargetedBlockEverySixTicksUntilOff() {
        give(DIAMOND_PICKAXE, "drillmode", 1);
        // Looking down, sneak-use starts the drill. The block below breaks one tick later and the
        // next one 6 ticks after that.
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        server.sneak(alex, true);
        server.use(alex, null);
        server.tick(1);
        assertEquals(AIR, at(0, 63, 0).getType());
        server.tick(5);
        assertEquals(DIRT, at(0, 62, 0).getType());
        server.tick(1);
        assertEquals(AIR, at(0, 62, 0).getType());
        server.use(alex, null);
        // A second use stops the drill, so y61 is still dirt 12 ticks later.
        server.tick(12);
        assertEquals(DIRT, at(0, 61, 0).getType());
    }

    @Test
    void efficiencyMatrixSpeedsMiningOfBlocksTheToolSuits() {
        give(DIAMOND_PICKAXE, "efficiencymatrix", 1);
        AttributeInstance speed = alex.getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
        server.setblock(0, 64, 2, STONE, null);
        server.breakBlock(alex, at(0, 64, 2));
        // Breaking stone, which the pickaxe suits, adds 15% speed. Breaking the grass at (0,63,0),
        // which it does not suit, resets speed to 1.
        assertEquals(1.15, speed.getValue(), 1e-9);
        server.breakBlock(alex, at(0, 63, 0));
        assertEquals(1, speed.getValue());
        server.breakBlock(alex, server.setblock(0, 64, 2, STONE, null));
        // After another stone boost, switching the slot away also resets speed to 1.
        server.slot(alex, 1);
        assertEquals(1, speed.getValue(), "put away");
    }

    @Test
    void excavationDigsSoftBlocksWithinTheRadius() {
        give(DIAMOND_SHOVEL, "excavation", 1);
        server.breakBlock(alex, at(0, 61, 0));
        // Breaking dirt at y61 also clears the grass at y63 and (2,61,0). The diagonal (2,61,1)
        // and the stone at y59 stay.
        assertEquals(AIR, at(0, 63, 0).getType());
        assertEquals(AIR, at(2, 61, 0).getType());
        assertEquals(DIRT, at(2, 61, 1).getType());
        assertEquals(STONE, at(0, 59, 0).getType());
    }
}
