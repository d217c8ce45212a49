/*
 * Keeps cold away from the holder. At level 3, equipping grants unending, particle-free Fire
 * Resistance, which unequipping removes again. Any damage taken clears the player's freeze ticks
 * without changing the damage.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;
import com.lordelin.hooks.OnEquipHook;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class WinterHeart extends PBAbility implements OnEquipHook, OnDamageTakenHook {
    public WinterHeart() {
        super("winterheart", "Winter Heart",
                Category.NATURE_TIME, TriggerType.ON_EQUIP);
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        if (ctx.level() == 3) {
            ctx.player().addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE,
                    Integer.MAX_VALUE, 0, false, false));
        }
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        // Only level 3 removes the effect, matching the only level that grants it.
        if (ctx.level() == 3) {
            ctx.player().removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
        }
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        Player player = ctx.player();
        // Freeze ticks are reset only when damage arrives; the hook always returns allow, so the
        // damage amount is untouched.
        if (player.getFreezeTicks() > 0) player.setFreezeTicks(0);
        return HookResult.allow();
    }
}
