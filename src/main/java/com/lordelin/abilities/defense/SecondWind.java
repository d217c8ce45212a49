/*
 * Saves a player from a heavy hit at most once per encounter. If the hit would leave them under 5
 * health, the hit is cancelled and their health is set to a level-based floor. Two per-UUID maps
 * track the time of the last hit and whether the save has been spent, and a gap of more than 120
 * seconds between hits starts a new encounter.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;

public class SecondWind extends PBAbility implements OnDamageTakenHook {
    private final Map<UUID, Long> lastDamageTime = new HashMap<>();
    private final Map<UUID, Boolean> usedThisEncounter = new HashMap<>();

    public SecondWind() { super("secondwind", "Second Wind", Category.DEFENSE, TriggerType.PASSIVE); }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastDamageTime.get(id);
        // This check runs before the timestamp is overwritten, so the gap is measured from the
        // previous hit.
        if (last == null || now - last > 120000L) usedThisEncounter.put(id, false);
        lastDamageTime.put(id, now);

        if (Boolean.TRUE.equals(usedThisEncounter.get(id))) return HookResult.allow();
        double currentHp = ctx.player().getHealth();
        if (currentHp - incomingDamage >= 5.0) return HookResult.allow();

        double healFloor = ctx.level() == 1 ? 6.0 : ctx.level() == 2 ? 8.0 : 10.0;
        usedThisEncounter.put(id, true);
        // Health is set rather than added to, and is capped by max health: at level 3 with 8 max
        // health the result is 8, not 10.
        ctx.player().setHealth(Math.min(ctx.player().getAttribute(Attribute.MAX_HEALTH).getValue(), healFloor));
        ctx.player().getWorld().spawnParticle(Particle.HEART, ctx.player().getLocation().add(0, 1, 0), 20, 0.4, 0.6, 0.4, 0.05);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ITEM_TOTEM_USE, 0.35f, 1.1f);
        return HookResult.cancel();
    }
}
