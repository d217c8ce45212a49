// Stand-in for Paper's API: the materials the plug-in names, plus tools, armour and a few the server needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;

/**
 * Works out hardness, block and solid checks, flammability, stack size and durability from each
 * constant's hardness (-1 for items) and from its name, not from game data.
 */
public enum Material {
    AIR(0), STONE(1.5f), COBBLESTONE(2), GRASS_BLOCK(0.6f), DIRT(0.5f), COARSE_DIRT(0.5f), PODZOL(0.5f),
    ROOTED_DIRT(0.5f), MUD(0.5f), FARMLAND(0.6f), SAND(0.5f), RED_SAND(0.5f), GRAVEL(0.6f), CLAY(0.6f),
    ANDESITE(1.5f), DIORITE(1.5f), GRANITE(1.5f), BASALT(1.25f), BLACKSTONE(1.5f), SANDSTONE(0.8f),
    RED_SANDSTONE(0.8f), STONE_BRICKS(1.5f), CRACKED_STONE_BRICKS(1.5f), GLASS(0.3f), ICE(0.5f),
    PACKED_ICE(0.5f), IRON_BLOCK(5), QUARTZ_BLOCK(0.8f), PURPUR_BLOCK(1.5f), SPAWNER(5), CHEST(2.5f),
    BREWING_STAND(0.5f), WATER(100), FIRE(0), VINE(0.2f),
    BEDROCK(Float.POSITIVE_INFINITY), BARRIER(Float.POSITIVE_INFINITY),
    COAL_ORE(3), DEEPSLATE_COAL_ORE(4.5f), IRON_ORE(3), DEEPSLATE_IRON_ORE(4.5f), COPPER_ORE(3),
    DEEPSLATE_COPPER_ORE(4.5f), GOLD_ORE(3), DEEPSLATE_GOLD_ORE(4.5f), NETHER_GOLD_ORE(3), REDSTONE_ORE(3),
    DEEPSLATE_REDSTONE_ORE(4.5f), LAPIS_ORE(3), DEEPSLATE_LAPIS_ORE(4.5f), DIAMOND_ORE(3), DEEPSLATE_DIAMOND_ORE(4.5f),
    EMERALD_ORE(3), DEEPSLATE_EMERALD_ORE(4.5f), NETHER_QUARTZ_ORE(3), ANCIENT_DEBRIS(30),
    OAK_LOG(2), SPRUCE_LOG(2), BIRCH_LOG(2), JUNGLE_LOG(2), ACACIA_LOG(2), DARK_OAK_LOG(2), MANGROVE_LOG(2),
    CHERRY_LOG(2), PALE_OAK_LOG(2), CRIMSON_STEM(2), WARPED_STEM(2), OAK_PLANKS(2), SPRUCE_PLANKS(2),
    WHEAT(0), CARROTS(0), POTATOES(0), BEETROOTS(0), NETHER_WART(0),
    // items
    WHEAT_SEEDS, CARROT, POTATO, BEETROOT_SEEDS, RAW_IRON, RAW_COPPER, RAW_GOLD, IRON_INGOT, COPPER_INGOT,
    GOLD_INGOT, GOLD_NUGGET, NETHERITE_SCRAP, DIAMOND, EMERALD, POTION, BOW, CROSSBOW,
    WOODEN_SWORD, WOODEN_PICKAXE, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_HOE,
    STONE_SWORD, STONE_PICKAXE, STONE_AXE, STONE_SHOVEL, STONE_HOE,
    IRON_SWORD, IRON_PICKAXE, IRON_AXE, IRON_SHOVEL, IRON_HOE,
    GOLDEN_SWORD, GOLDEN_PICKAXE, GOLDEN_AXE, GOLDEN_SHOVEL, GOLDEN_HOE,
    DIAMOND_SWORD, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_HOE,
    NETHERITE_SWORD, NETHERITE_PICKAXE, NETHERITE_AXE, NETHERITE_SHOVEL, NETHERITE_HOE,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    GOLDEN_HELMET, GOLDEN_CHESTPLATE, GOLDEN_LEGGINGS, GOLDEN_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS,
    NETHERITE_HELMET, NETHERITE_CHESTPLATE, NETHERITE_LEGGINGS, NETHERITE_BOOTS;

    private final float hardness; // below 0: not a block; infinite: unbreakable, which Paper reports as -1

    Material() { this(-1); }
    Material(float hardness) { this.hardness = hardness; }

    public boolean isAir() { return this == AIR; }
    public boolean isBlock() { return hardness >= 0; }
    /**
     * A material that is not a block gives 0 here, unlike Paper, which throws when asked for the
     * hardness of a non-block.
     */
    public float getHardness() { return hardness == Float.POSITIVE_INFINITY ? -1 : Math.max(0, hardness); }
    public boolean isFlammable() { return name().endsWith("_LOG") || name().endsWith("_PLANKS") || this == VINE; }

    /** Has a collision box (what an entity can stand on). */
    public boolean isSolid() {
        return isBlock() && !isAir() && this != WATER && this != FIRE && this != VINE && hardness > 0;
    }

    public int getMaxStackSize() { return getMaxDurability() > 0 || this == POTION ? 1 : 64; }

    public short getMaxDurability() {
        String n = name();
        if (this == BOW) return 384;
        if (this == CROSSBOW) return 465;
        int piece = n.endsWith("_HELMET") ? 11 : n.endsWith("_CHESTPLATE") ? 16 : n.endsWith("_LEGGINGS") ? 15
                : n.endsWith("_BOOTS") ? 13 : 0;
        if (piece > 0) {
            int f = n.startsWith("LEATHER") ? 5 : n.startsWith("GOLDEN") ? 7 : n.startsWith("IRON") ? 15
                    : n.startsWith("DIAMOND") ? 33 : 37;
            return (short) (piece * f);
        }
        if (!n.matches(".*_(SWORD|PICKAXE|AXE|SHOVEL|HOE)")) return 0;
        return (short) (n.startsWith("WOODEN") ? 59 : n.startsWith("STONE") ? 131 : n.startsWith("IRON") ? 250
                : n.startsWith("GOLDEN") ? 32 : n.startsWith("DIAMOND") ? 1561 : 2031);
    }

    public BlockData createBlockData() { return Bukkit.createBlockData(this); }
}
