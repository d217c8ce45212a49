/*
 * From level 2, adds 1 or 2 to the player's block interaction range through a fixed-key modifier
 * and removes it on unequip. Both paths return without effect when the compat attribute is null or
 * the player lacks that attribute.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.util.AttributeCompat;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class ArchitectsEye extends PBAbility implements OnEquipHook {
    private static final NamespacedKey MOD_ID = new NamespacedKey("lordelin", "architectseye-range");

    public ArchitectsEye() { super("architectseye", "Architect's Eye", Category.FARMING, TriggerType.PASSIVE); }

    @Override
    public void onEquip(AbilityContext ctx) {
        // Level 1 returns before touching the attribute, so it receives no bonus.
        if (ctx.level() < 2 || AttributeCompat.PLAYER_BLOCK_INTERACTION_RANGE == null) {
            return;
        }

        double bonus = ctx.level() == 2 ? 1.0 : 2.0;
        AttributeInstance attr = ctx.player().getAttribute(AttributeCompat.PLAYER_BLOCK_INTERACTION_RANGE);
        if (attr == null) {
            return;
        }
        // Clearing by key first means repeated equips leave a single modifier. Because the key is
        // fixed, it is not separated by slot.
        attr.getModifiers().stream().filter(m -> m.getKey().equals(MOD_ID)).forEach(attr::removeModifier);
        attr.addModifier(new AttributeModifier(MOD_ID, bonus, AttributeModifier.Operation.ADD_NUMBER));
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        if (AttributeCompat.PLAYER_BLOCK_INTERACTION_RANGE == null) {
            return;
        }
        AttributeInstance attr = ctx.player().getAttribute(AttributeCompat.PLAYER_BLOCK_INTERACTION_RANGE);
        if (attr == null) {
            return;
        }
        attr.getModifiers().stream().filter(m -> m.getKey().equals(MOD_ID)).forEach(attr::removeModifier);
    }
}
