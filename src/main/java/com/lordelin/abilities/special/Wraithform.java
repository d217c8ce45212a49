/*
 * Gives a timed invisibility phase that cuts projectile damage taken. onActivate records an expiry
 * time in ACTIVE_UNTIL, applies invisibility for the same length and schedules removal of the
 * entry. onDamageTaken reduces damage only while that entry exists and has not passed.
 */
package com.lordelin.abilities.special;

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
import org.bukkit.entity.Projectile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Wraithform extends PBAbility implements ActiveHook, OnDamageTakenHook {

    /**
     * Maps player UUID to wall-clock expiry in ms; because it is public and static, code outside
     * this class can also check whether a player is in Wraithform.
     */
    public static final Map<UUID, Long> ACTIVE_UNTIL = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public Wraithform(PBAbilitiesPlugin plugin) {
        super("wraithform", "Wraithform", Category.SPECIAL, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        // Cooldown is 40 s at level 1, 32 s at level 2 and 25 s at any other level.
        return level == 1 ? 40000L : level == 2 ? 32000L : 25000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        int durationTicks = ctx.level() == 1 ? 100 : ctx.level() == 2 ? 160 : 220;
        UUID id = ctx.player().getUniqueId();
        // Ticks convert at 50 ms each, so level 1's 100 ticks expire 5000 ms from now.
        ACTIVE_UNTIL.put(id, System.currentTimeMillis() + durationTicks * 50L);
        ctx.player().addPotionEffect(
            new PotionEffect(PotionEffectType.INVISIBILITY, durationTicks, 0, true, false));
        ctx.player().getWorld().spawnParticle(Particle.SOUL,
            ctx.player().getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.03);
        ctx.player().getWorld().playSound(ctx.player().getLocation(),
            Sound.ENTITY_VEX_AMBIENT, 0.3f, 0.7f);
        // remove after duration so damage check is cleared
        plugin.getServer().getScheduler().runTaskLater(plugin,
            () -> ACTIVE_UNTIL.remove(id), durationTicks);
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        Long until = ACTIVE_UNTIL.get(ctx.player().getUniqueId());
        // The time check also ends the effect if the scheduled removal runs late.
        if (until == null || until < System.currentTimeMillis()) return HookResult.allow();
        // Only projectile damage is reduced; everything else passes unchanged
        if (!(source instanceof Projectile)) return HookResult.allow();
        // Level 1 cuts 30%, level 2 cuts 50% and higher levels cut 70%: a 10-damage arrow hit at
        // level 2 becomes 5.
        double reduction = ctx.level() == 1 ? 0.30 : ctx.level() == 2 ? 0.50 : 0.70;
        return HookResult.modify(incomingDamage * (1.0 - reduction));
    }
}
