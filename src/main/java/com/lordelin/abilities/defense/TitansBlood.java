/*
 * Adds a flat max-health bonus of 4, 8 or 12 by level while equipped and removes it on unequip.
 * The modifier key includes the lower-cased slot name, so the ability in two slots keeps two
 * separate modifiers, and unequipping one slot removes only that slot's bonus.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class TitansBlood extends PBAbility implements OnEquipHook {
    public TitansBlood() { super("titansblood", "Titan's Blood", Category.DEFENSE, TriggerType.ON_EQUIP); }

    private NamespacedKey modifierKey(AbilityContext ctx) {
        return new NamespacedKey("lordelin", "titansblood-" + ctx.slot().name().toLowerCase());
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        double bonus = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 8.0 : 12.0;
        AttributeInstance attr = ctx.player().getAttribute(Attribute.MAX_HEALTH);
        if (attr == null) return;

        NamespacedKey key = modifierKey(ctx);
        // Any modifier with this key is removed first, so repeated equip calls, such as after a
        // level change, leave only one bonus for the slot.
        attr.getModifiers().stream().filter(m -> m.getKey().equals(key)).forEach(attr::removeModifier);
        attr.addModifier(new AttributeModifier(key, bonus, AttributeModifier.Operation.ADD_NUMBER));
        ctx.player().getWorld().spawnParticle(Particle.HEART, ctx.player().getLocation().add(0, 1, 0), 8, 0.2, 0.3, 0.2, 0.02);
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        AttributeInstance attr = ctx.player().getAttribute(Attribute.MAX_HEALTH);
        // A missing attribute means onEquip also returned early, so there is nothing to remove.
        if (attr == null) return;
        NamespacedKey key = modifierKey(ctx);
        attr.getModifiers().stream().filter(m -> m.getKey().equals(key)).forEach(attr::removeModifier);
    }
}
