/*
 * Passive tick that heals a fixed level-based amount each tick, up to max health, unless the
 * player is in combat. Combat means markCombat was called for the player within the last 8
 * seconds. Level 3 ignores combat and heals regardless.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;

/** Regenerates health over time when not in combat. */
public class Rejuvenation extends PBAbility implements PassiveTickHook {

    /**
     * Per-player time of the last markCombat call, in epoch milliseconds.
     */
    private final Map<UUID, Long> lastCombatTime = new HashMap<>();

    public Rejuvenation() {
        super("rejuvenation", "Rejuvenation", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        // Health points per tick: 0.5, 1.0 or 1.5 for level 1, 2 and above.
        double healAmount = switch (ctx.level()) { case 1 -> 0.5; case 2 -> 1.0; default -> 1.5; };
        // A player never marked defaults to 0, which makes the gap far larger than 8000 ms, so
        // they count as out of combat.
        boolean inCombat = System.currentTimeMillis() - lastCombatTime.getOrDefault(player.getUniqueId(), 0L) < 8000;

        // Level 3 heals even in combat.
        if (inCombat && ctx.level() < 3) return;

        double maxHp = player.getAttribute(Attribute.MAX_HEALTH).getValue();
        if (player.getHealth() >= maxHp) return;

        // Capped at max health; e.g. 19.5 of 20 at level 3 heals only to 20.
        player.setHealth(Math.min(maxHp, player.getHealth() + healAmount));
        player.getWorld().spawnParticle(Particle.HEART, player.getLocation().add(0, 1.5, 0), 2, 0.2, 0.2, 0.2, 0.01);
    }

    /** Records that the player is in combat now. */
    public void markCombat(Player player) {
        lastCombatTime.put(player.getUniqueId(), System.currentTimeMillis());
    }
}
