/*
 * Removes potion effects on three paths: every effect once on equip, and a single effect on a
 * passive tick once the level's interval has passed. At level 3 it also removes a single effect
 * when the player is hit, at most once per 5 seconds. The periodic and on-hit paths keep separate
 * per-player timestamps, so one does not delay the other. Any effect type is removed, harmful or
 * not.
 */
package com.lordelin.abilities.defense;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;

/** Periodically strips potion effects from the player. */
public class Cursebreaker extends PBAbility implements OnEquipHook, PassiveTickHook, OnDamageTakenHook {

    /**
     * Per-player time of the last tick cleanse, in epoch milliseconds; with no entry, the next
     * tick cleanses immediately.
     */
    private final Map<UUID, Long> lastPeriodicCleanse = new HashMap<>();
    /**
     * Same for the on-hit cleanse, kept apart so the two cooldowns run independently.
     */
    private final Map<UUID, Long> lastReactiveCleanse = new HashMap<>();

    public Cursebreaker() {
        super("cursebreaker", "Cursebreaker", Category.DEFENSE, TriggerType.PASSIVE);
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        // Clear all effects once at equip time.
        cleanse(ctx.player(), true);
    }

    @Override
    public void onUnequip(AbilityContext ctx) {}

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        // Interval of 30, 20 or 12 seconds for level 1, 2 and above.
        long intervalMs = switch (ctx.level()) { case 1 -> 30000; case 2 -> 20000; default -> 12000; };
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastPeriodicCleanse.get(id);
        if (last != null && now - last < intervalMs) return;
        lastPeriodicCleanse.put(id, now);
        cleanse(ctx.player(), false);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        // Only level 3 and above cleanse on damage, and the damage itself is never changed.
        if (ctx.level() < 3) return HookResult.allow();
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long last = lastReactiveCleanse.get(id);
        if (last != null && now - last < 5000) return HookResult.allow();
        lastReactiveCleanse.put(id, now);
        cleanse(ctx.player(), false);
        return HookResult.allow();
    }

    /**
     * Does nothing, not even particles or sound, when the player has no active effects. Otherwise
     * purgeAll removes every effect, and false removes just the first one the collection yields.
     */
    private void cleanse(Player player, boolean purgeAll) {
        Collection<PotionEffect> effects = player.getActivePotionEffects();
        if (effects.isEmpty()) return;
        if (purgeAll) {
            effects.forEach(e -> player.removePotionEffect(e.getType()));
        } else {
            player.removePotionEffect(effects.iterator().next().getType());
        }
        player.getWorld().spawnParticle(Particle.EFFECT, player.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.05);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_EVOKER_CAST_SPELL, 0.3f, 1.6f);
    }
}
