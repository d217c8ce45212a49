package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Knowledge Aura – passive. Nearby players (and self) earn bonus XP.
 * The bonus is added on top of XP Leech's bonus.
 */
public class KnowledgeAura extends PBAbility implements PassiveTickHook {

    /** Shared state read by XPLeech. Stores the bonus fraction for each player UUID. */
    public static final Map<UUID, Double> ACTIVE_BONUS = new HashMap<>();

    public KnowledgeAura() {
        super("knowledgeaura", "Knowledge Aura", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();

        // Levels other than 1 or 2 get the L3 radius and bonus.
        double radius  = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 6.0 : 8.0;
        double bonusPct = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.20 : 0.30;

        // Particles spread over half the radius on each horizontal axis.
        player.getWorld().spawnParticle(Particle.END_ROD,
                player.getLocation(), 15, radius * 0.5, 0.05, radius * 0.5, 0.01);

        // Grant aura to nearby players (including self)
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            if (e instanceof Player nearby) {
                // The merge keeps the highest bonus, so a weaker overlapping aura never lowers a
                // value already stored.
                ACTIVE_BONUS.merge(nearby.getUniqueId(), bonusPct, Math::max);
            }
        }
        // The caster is added separately because getNearbyEntities does not return the entity it
        // is called on.
        ACTIVE_BONUS.merge(player.getUniqueId(), bonusPct, Math::max);
    }
}
