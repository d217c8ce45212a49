/*
 * Grants a block-break-speed bonus while the held tool suits the blocks being mined. Each break
 * removes this ability's modifier and adds it back only when the tool's name maps to a mineable
 * tag that contains the broken block, so one break sets the speed for the next. Unequipping
 * removes the bonus.
 */
package com.lordelin.abilities.mining;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnBlockBreakHook;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.util.AttributeCompat;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Tag;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EfficiencyMatrix extends PBAbility implements OnBlockBreakHook, OnEquipHook {
    private static final NamespacedKey MODIFIER_ID = new NamespacedKey("lordelin", "efficiency-matrix");

    public EfficiencyMatrix() {
        super("efficiencymatrix", "Efficiency Matrix", Category.MINING, TriggerType.ON_BREAK);
    }

    @Override
    public HookResult onBlockBreak(AbilityContext ctx, Block block) {
        if (AttributeCompat.PLAYER_BLOCK_BREAK_SPEED == null) {
            return HookResult.allow();
        }
        Player player = ctx.player();
        ItemStack tool = ctx.item();

        boolean matched = isMatched(tool.getType(), block.getType());
        // The bonus is 0.15, 0.25 or 0.35 by level, applied as ADD_SCALAR, so 0.25 adds a quarter
        // of the base speed.
        double bonus = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.25 : 0.35;
        AttributeInstance attr = player.getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
        if (attr == null) {
            return HookResult.allow();
        }

        // Removing the modifier first keeps at most one copy of it, so repeated breaks do not
        // stack the bonus.
        removeBonus(attr);

        if (matched) {
            attr.addModifier(new AttributeModifier(MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_SCALAR));
        }

        return HookResult.allow();
    }

    @Override
    public void onEquip(AbilityContext ctx) { }

    @Override
    public void onUnequip(AbilityContext ctx) {
        AttributeInstance attr = AttributeCompat.PLAYER_BLOCK_BREAK_SPEED == null ? null
                : ctx.player().getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
        if (attr != null) removeBonus(attr);
    }

    private void removeBonus(AttributeInstance attr) {
        attr.getModifiers().stream()
                .filter(m -> m.getKey().equals(MODIFIER_ID))
                .forEach(attr::removeModifier);
    }

    private boolean isMatched(Material tool, Material block) {
        String toolName = tool.name();
        // PICKAXE must be tested before AXE because every pickaxe name also contains AXE;
        // otherwise a DIAMOND_PICKAXE would be checked against the axe tag.
        if (toolName.contains("PICKAXE")) {
            return Tag.MINEABLE_PICKAXE.isTagged(block);
        }
        if (toolName.contains("AXE")) {
            return Tag.MINEABLE_AXE.isTagged(block);
        }
        if (toolName.contains("SHOVEL")) {
            return Tag.MINEABLE_SHOVEL.isTagged(block);
        }
        if (toolName.contains("HOE")) {
            return Tag.MINEABLE_HOE.isTagged(block);
        }
        // Tools that match none of the four names, bare hands included, never get the bonus.
        return false;
    }
}
