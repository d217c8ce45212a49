/*
 * Activation opens a short phase window during which incoming damage events for that player are
 * cancelled. onActivate stores an expiry time in a static UUID-keyed map shared by all instances
 * and schedules removal of the entry. onDamageTaken compares the stored time with the clock, so
 * the window ends on time even if removal runs late.
 */
package com.lordelin.abilities.defense;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageTakenHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;

public class Voidwalker extends PBAbility implements ActiveHook, OnDamageTakenHook {
    public static final Map<UUID, Long> PHASED_UNTIL = new HashMap<>();
    private final PBAbilitiesPlugin plugin;

    public Voidwalker(PBAbilitiesPlugin plugin) { super("voidwalker", "Voidwalker", Category.DEFENSE, TriggerType.ACTIVE); this.plugin = plugin; }

    @Override
    public long getCooldownMs(int level) { return level == 1 ? 25000L : level == 2 ? 20000L : 16000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        long windowMs = ctx.level() == 3 ? 4000L : 3000L;
        UUID id = ctx.player().getUniqueId();
        PHASED_UNTIL.put(id, System.currentTimeMillis() + windowMs);
        ctx.player().getWorld().spawnParticle(Particle.PORTAL, ctx.player().getLocation().add(0, 1, 0), 30, 0.3, 0.6, 0.3, 0.08);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.3f, 0.7f);

        // The delay is converted from milliseconds to server ticks at 50 ms each, so 3000 ms
        // becomes 60 ticks.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> PHASED_UNTIL.remove(id), windowMs / 50L);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        Long until = PHASED_UNTIL.get(ctx.player().getUniqueId());
        // Both an entry and a future expiry are required, so an entry that outlived its window
        // lets damage through.
        if (until != null && until > System.currentTimeMillis()) {
            ctx.player().getWorld().spawnParticle(Particle.PORTAL, ctx.player().getLocation().add(0, 1, 0), 5, 0.2, 0.3, 0.2, 0.02);
            return HookResult.cancel();
        }
        return HookResult.allow();
    }
}
