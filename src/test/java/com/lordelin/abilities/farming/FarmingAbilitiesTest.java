/*
 * Exercises farming and utility abilities on a simulated world. Blocks are placed with
 * server.setblock and read back through server.blockInfo strings that include crop age. Instant
 * abilities run through activate, whose returned number is checked per ability, while passive ones
 * are driven by brewing, block breaking, slot changes or ticks. Several checks rely on the flat
 * world's ground layer, with grass at y63.
 */
package com.lordelin.abilities.farming;

import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class FarmingAbilitiesTest extends ServerTest {

    @Test
    void alchemistLengthensPotionsBrewedNearItsHolder() throws Exception {
        give(Material.EMERALD, "alchemist", 1);
        // Brewing 3 blocks from the holder at level 1 lengthens speed from 1200 ticks (the 60
        // passed in) to 1380, 15% more, on every potion in the stand.
        for (ItemStack potion : server.brew(server.world().getBlockAt(3, 64, 0), PotionEffectType.SPEED, 60)) {
            assertEquals(new PotionEffect(PotionEffectType.SPEED, 1380, 0), ((PotionMeta) potion.getItemMeta()).getCustomEffects().get(0));
        }
        ItemStack far = server.brew(server.world().getBlockAt(7, 64, 0), PotionEffectType.SPEED, 60).get(0);
        assertEquals(1200, ((PotionMeta) far.getItemMeta()).getCustomEffects().get(0).getDuration(), "beyond 6 blocks");
        disable("alchemist");
        // With the ability disabled, the same close stand brews the plain 1200 ticks.
        ItemStack off = server.brew(server.world().getBlockAt(3, 64, 0), PotionEffectType.SPEED, 60).get(0);
        assertEquals(1200, ((PotionMeta) off.getItemMeta()).getCustomEffects().get(0).getDuration(), "disabled");
    }

    @Test
    void architectsEyeLengthensReachWhileHeld() {
        give(Material.EMERALD, "architectseye", 3);
        AttributeInstance reach = alex.getAttribute(Attribute.BLOCK_INTERACTION_RANGE);
        // Switching away and back makes the held item count. Level 3 lifts block reach from 4.5 to
        // 6.5, and leaving the slot restores 4.5.
        server.slot(alex, 1);
        server.slot(alex, 0);
        assertEquals(6.5, reach.getValue());
        server.slot(alex, 1);
        assertEquals(4.5, reach.getValue());
    }

    @Test
    void cultivateTillsTheOpenGroundAroundTheClickedBlock() {
        give(Material.IRON_HOE, "cultivate", 1);
        // Stone above (6,63,6) shields that grass from tilling, and (7,63,5) lies outside the 3×3
        // around (5,63,5).
        server.setblock(6, 64, 6, Material.STONE, null);
        server.use(alex, server.world().getBlockAt(5, 63, 5));
        // Tilling happens a tick after the click, so the blocks are read only after one tick.
        server.tick(1);
        assertEquals("block 4 63 4: FARMLAND", server.blockInfo(4, 63, 4));
        assertEquals("block 6 63 5: FARMLAND", server.blockInfo(6, 63, 5));
        assertEquals("block 6 63 6: GRASS_BLOCK", server.blockInfo(6, 63, 6));
        assertEquals("block 7 63 5: GRASS_BLOCK", server.blockInfo(7, 63, 5));
    }

    @Test
    void greenThumbGrowsCropsInItsRadius() {
        give(Material.EMERALD, "greenthumb", 3);
        server.setblock(2, 64, 0, Material.WHEAT, 0);
        server.setblock(14, 64, 0, Material.WHEAT, 0);
        // Ticks in 20-tick steps until the near wheat ages, for at most 30 rounds, because the
        // round in which it grows is not fixed.
        for (int i = 0; i < 30 && server.blockInfo(2, 64, 0).endsWith("age 0/7"); i++) server.tick(20);
        assertEquals("block 2 64 0: WHEAT age 1/7", server.blockInfo(2, 64, 0));
        // Wheat 14 blocks away stays at age 0, outside the level-3 radius.
        assertEquals("block 14 64 0: WHEAT age 0/7", server.blockInfo(14, 64, 0));
    }

    @Test
    void harvestGathersRipeCropsAroundAndResetsThem() {
        give(Material.IRON_HOE, "harvest", 1);
        server.setblock(0, 63, 0, Material.FARMLAND, null);
        server.tp(alex, 0.5, 63.9375, 0.5, null, null); // farmland is 1/16 lower than a full block
        server.setblock(2, 64, 0, Material.WHEAT, 7);
        server.setblock(1, 64, 1, Material.WHEAT, 3);
        server.setblock(3, 64, 0, Material.WHEAT, 7);
        // Only ripe crops within reach are cut and reset. Age-7 wheat at distance 2 goes to 0,
        // age-3 wheat is left, and age-7 wheat at distance 3 is untouched, so exactly one wheat
        // lands in slot 1.
        assertEquals(3000, activate("harvest"));
        assertEquals("block 2 64 0: WHEAT age 0/7", server.blockInfo(2, 64, 0));
        assertEquals("block 1 64 1: WHEAT age 3/7", server.blockInfo(1, 64, 1));
        assertEquals("block 3 64 0: WHEAT age 7/7", server.blockInfo(3, 64, 0));
        assertEquals(new ItemStack(Material.WHEAT, 1), alex.getInventory().getItem(1));
    }

    @Test
    void lumberjackFellsConnectedLogsUpToItsLimit() {
        give(Material.IRON_AXE, "lumberjack", 1);
        // Builds a 20-log oak column from y64 to y83, plus a birch log touching it.
        for (int y = 64; y < 84; y++) server.setblock(3, y, 0, Material.OAK_LOG, null);
        server.setblock(4, 65, 0, Material.BIRCH_LOG, null);
        server.breakBlock(alex, server.world().getBlockAt(3, 64, 0));
        // Breaking the base fells y64 to y80, 17 logs in all, while y81 and up remain. The birch
        // log is not felled.
        assertEquals("block 3 80 0: AIR", server.blockInfo(3, 80, 0));
        assertEquals("block 3 81 0: OAK_LOG", server.blockInfo(3, 81, 0));
        assertEquals("block 4 65 0: BIRCH_LOG", server.blockInfo(4, 65, 0));
    }

    @Test
    void massSmeltSmeltsTheInventoryFromItsLevelsPool() {
        give(Material.EMERALD, "masssmelt", 1);
        server.hold(alex, Material.RAW_IRON, 1);
        server.hold(alex, Material.RAW_GOLD, 2);
        assertEquals(90000, activate("masssmelt"));
        // Level 1 smelts raw iron in slot 1 into an ingot but leaves raw gold in slot 2 raw.
        assertEquals(Material.IRON_INGOT, alex.getInventory().getItem(1).getType());
        assertEquals(Material.RAW_GOLD, alex.getInventory().getItem(2).getType());
    }

    @Test
    void replantSowsARipeCropAgainWithASeedFromTheInventory() {
        give(Material.IRON_HOE, "replant", 1);
        server.hold(alex, Material.WHEAT_SEEDS, 1);
        server.setblock(2, 64, 0, Material.WHEAT, 7);
        server.breakBlock(alex, server.world().getBlockAt(2, 64, 0));
        // The seed leaves slot 1 when the crop is broken. The replanted age-0 wheat appears a tick
        // later.
        assertNull(alex.getInventory().getItem(1));
        server.tick(1);
        assertEquals("block 2 64 0: WHEAT age 0/7", server.blockInfo(2, 64, 0));
    }

    @Test
    void terraformRaisesTheGroundAroundTheTargetedBlock() {
        give(Material.IRON_SHOVEL, "terraform", 1);
        // Pitch 90 makes alex look straight down.
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        assertEquals(500, activate("terraform"));
        // The first activation reports RAISE mode, fills (2,64,0) with grass and leaves (2,64,1)
        // as air.
        assertEquals("Terraform mode: RAISE", alex.lastActionBar());
        assertEquals("block 2 64 0: GRASS_BLOCK", server.blockInfo(2, 64, 0));
        assertEquals("block 2 64 1: AIR", server.blockInfo(2, 64, 1));
    }

    @Test
    void transmutationTurnsTheTargetedStoneToCobblestone() {
        give(Material.EMERALD, "transmutation", 1);
        server.setblock(0, 63, 0, Material.STONE, null);
        // alex looks down at stone placed under his feet, which becomes cobblestone.
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        assertEquals(1000, activate("transmutation"));
        assertEquals("block 0 63 0: COBBLESTONE", server.blockInfo(0, 63, 0));
    }
}
