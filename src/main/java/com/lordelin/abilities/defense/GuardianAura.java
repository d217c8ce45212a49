/*
 * On every passive tick, grants 60 ticks of Resistance to each player within a level-based box
 * around the owner, and to the owner. The effect keeps being refreshed as long as ticks arrive.
 * The damage reduction comes only from that potion effect; the aura holds no state of its own.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Projects a damage-reduction aura that also buffs nearby players. */
public class GuardianAura extends PBAbility implements PassiveTickHook {

    public GuardianAura() {
        super("guardianaura", "Guardian Aura", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        // Half-width of the search box: 4, 6 or 8 blocks for level 1, 2 and above; the particles
        // spread over half that.
        double radius = switch (ctx.level()) { case 1 -> 4; case 2 -> 6; default -> 8; };
        // Only level 3 gets amplifier 1 (Resistance II); every other level gets 0.
        int amplifier = (ctx.level() == 3) ? 1 : 0;

        player.getWorld().spawnParticle(Particle.EFFECT, player.getLocation(), 20,
                radius * 0.5, 0.1, radius * 0.5, 0.02);

        // Only Player entities are buffed; mobs in range are skipped.
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof Player) {
                ((Player) e).addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, amplifier));
            }
        }
        // Also buff the owner.
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 60, amplifier));
    }
}
