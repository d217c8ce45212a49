/*
 * While it is night, adds an attack damage modifier to the player that scales with the moon phase
 * taken from the world day count, peaking at full moon. Each tick strips the previous modifier by
 * its key before deciding whether to add a fresh one, so the bonus never stacks and is gone by
 * day.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

public class LunarBlessing extends PBAbility implements PassiveTickHook {

    private static final NamespacedKey MOD_ID =
            new NamespacedKey("lordelin", "lunarblessing");

    public LunarBlessing() {
        super("lunarblessing", "Lunar Blessing", Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        long day = player.getWorld().getFullTime() / 24000;
        // 8 moon phases cycle every 8 days: 0=full, 4=new
        int moonPhase = (int) (day % 8);

        // Intensity: full moon = peak (1.0), new moon = minimum (0)
        double intensity = 1.0 - Math.abs(((moonPhase + 4) % 8) - 4) / 4.0;

        double maxBonus = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.25 : 0.35;
        // At Lv3 the bonus never hits zero, floor of 10%
        double floor = ctx.level() == 3 ? 0.10 : 0.0;
        // Example: phase 2 gives intensity 1 - |6 - 4| / 4 = 0.5, so level 3 yields 0.10 + 0.25 ×
        // 0.5 = 0.225.
        double bonus = floor + (maxBonus - floor) * intensity;

        // Only apply during nighttime
        boolean isNight = player.getWorld().getTime() > 13000 && player.getWorld().getTime() < 23000;

        AttributeInstance attr = player.getAttribute(Attribute.ATTACK_DAMAGE);
        if (attr == null) return;
        attr.getModifiers().stream().filter(m -> m.getKey().equals(MOD_ID)).forEach(attr::removeModifier);

        if (isNight) {
            // ADD_SCALAR adds bonus times the base value, so 0.225 means +22.5% of base attack
            // damage.
            attr.addModifier(new AttributeModifier(MOD_ID, bonus, AttributeModifier.Operation.ADD_SCALAR));
            // Sent only to this player, 2 to 10 particles by intensity.
            player.spawnParticle(Particle.END_ROD, player.getLocation().add(0, 1, 0),
                (int)(2 + intensity * 8), 0.2, 0.3, 0.2, 0.01);
        }
    }
}
