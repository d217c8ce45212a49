/*
 * Applies a mining speed bonus, plus an attack speed bonus at level 3, as attribute modifiers
 * while the ability is equipped, and strips them on unequip. Fixed keys identify both modifiers,
 * so each can be found and replaced or removed without touching others.
 */
package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.util.AttributeCompat;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class Haste extends PBAbility implements OnEquipHook {

    private static final NamespacedKey MINE_MOD = new NamespacedKey("lordelin", "haste-mine");
    private static final NamespacedKey ATK_MOD  = new NamespacedKey("lordelin", "haste-atk");

    public Haste() {
        super("haste", "Haste", Category.UTILITY, TriggerType.ON_EQUIP);
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        // Level 1 adds 0.10 and higher levels add 0.20 as ADD_SCALAR, which scales the base value:
        // a base of 1.0 becomes 1.2 at level 2.
        double mineBonus = ctx.level() == 1 ? 0.10 : 0.20;
        // The block break speed attribute may be null in AttributeCompat, in which case the mining
        // bonus is skipped.
        if (AttributeCompat.PLAYER_BLOCK_BREAK_SPEED != null) {
            AttributeInstance mineAttr = ctx.player().getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
            if (mineAttr != null) {
                // Any existing modifier under the same key is removed first, so repeated equips
                // keep just one.
                mineAttr.getModifiers().stream()
                    .filter(m -> m.getKey().equals(MINE_MOD))
                    .forEach(mineAttr::removeModifier);
                mineAttr.addModifier(new AttributeModifier(
                    MINE_MOD, mineBonus, AttributeModifier.Operation.ADD_SCALAR));
            }
        }
        // Only level 3 adds the 10% attack speed modifier.
        if (ctx.level() == 3) {
            AttributeInstance atkAttr = ctx.player().getAttribute(Attribute.ATTACK_SPEED);
            if (atkAttr != null) {
                atkAttr.getModifiers().stream()
                    .filter(m -> m.getKey().equals(ATK_MOD))
                    .forEach(atkAttr::removeModifier);
                atkAttr.addModifier(new AttributeModifier(
                    ATK_MOD, 0.10, AttributeModifier.Operation.ADD_SCALAR));
            }
        }
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        if (AttributeCompat.PLAYER_BLOCK_BREAK_SPEED != null) {
            AttributeInstance mineAttr = ctx.player().getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
            if (mineAttr != null) {
                mineAttr.getModifiers().stream()
                    .filter(m -> m.getKey().equals(MINE_MOD))
                    .forEach(mineAttr::removeModifier);
            }
        }
        // Attack speed removal runs at every level, and it removes nothing when no level 3
        // modifier was ever added.
        AttributeInstance atkAttr = ctx.player().getAttribute(Attribute.ATTACK_SPEED);
        if (atkAttr != null) {
            atkAttr.getModifiers().stream()
                .filter(m -> m.getKey().equals(ATK_MOD))
                .forEach(atkAttr::removeModifier);
        }
    }
}
