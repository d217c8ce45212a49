/*
 * Grants water bonuses while the ability is equipped and removes them on unequip. Water Breathing
 * applies at every level and Dolphin's Grace from level 2. At level 3 a flat +1.0 modifier under a
 * fixed key is added to submerged mining speed. onUnequip removes both effects and any modifier
 * with that key, whatever the level.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.util.AttributeCompat;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TidalShift extends PBAbility implements OnEquipHook {
    /**
     * Fixed key that marks this ability's modifier, so it can be found and removed later.
     */
    private static final NamespacedKey SPEED_MOD =
            new NamespacedKey("lordelin", "tidalshift");

    public TidalShift() {
        super("tidalshift", "Tidal Shift",
                Category.NATURE_TIME, TriggerType.ON_EQUIP);
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        Player player = ctx.player();

        // An Integer.MAX_VALUE duration keeps the effect on until onUnequip removes it; the two
        // false flags turn off the ambient flag and particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING,
                Integer.MAX_VALUE, 0, false, false));

        if (ctx.level() >= 2) {
            player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE,
                    Integer.MAX_VALUE, 0, false, false));
        }

        // Skipped when AttributeCompat supplies no attribute for this, so no lookup is made.
        if (ctx.level() == 3 && AttributeCompat.PLAYER_SUBMERGED_MINING_SPEED != null) {
            AttributeInstance attr = player.getAttribute(AttributeCompat.PLAYER_SUBMERGED_MINING_SPEED);
            if (attr != null) {
                // Clearing any modifier with this key first leaves at most one after a repeated
                // equip.
                attr.getModifiers().stream()
                        .filter(m -> m.getKey().equals(SPEED_MOD))
                        .forEach(attr::removeModifier);
                attr.addModifier(new AttributeModifier(SPEED_MOD, 1.0,
                        AttributeModifier.Operation.ADD_NUMBER));
            }
        }
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        Player player = ctx.player();
        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
        player.removePotionEffect(PotionEffectType.DOLPHINS_GRACE);
        if (AttributeCompat.PLAYER_SUBMERGED_MINING_SPEED == null) return;
        AttributeInstance attr = player.getAttribute(AttributeCompat.PLAYER_SUBMERGED_MINING_SPEED);
        if (attr != null) {
            attr.getModifiers().stream()
                    .filter(m -> m.getKey().equals(SPEED_MOD))
                    .forEach(attr::removeModifier);
        }
    }
}
