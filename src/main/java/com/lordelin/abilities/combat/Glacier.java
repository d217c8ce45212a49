/*
 * Active ice encasement: on activation it finds the living entity the caster looks at within 15
 * blocks, records a level-based ice HP value in the shared static ICE_HP map, heavily slows the
 * target for the level's duration, and schedules the entry's removal when that duration ends.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Glacier — the targeted enemy is encased in ice for a duration. The ice HP pool is kept in
 * the ICE_HP map for use by the damage hooks.
 */
public class Glacier extends PBAbility implements ActiveHook {

    /** UUID → ice HP remaining. */
    public static final Map<UUID, Double> ICE_HP = new HashMap<>();
    /** UUID → the latest encasement, whose expiry alone ends the ice. */
    private final Map<UUID, Object> encasements = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public Glacier(PBAbilitiesPlugin plugin) {
        super("glacier", "Glacier", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        if (level == 1) return 20_000;
        if (level == 2) return 15_000;
        return 11_000;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        LivingEntity target = player.getTargetEntity(15) instanceof LivingEntity le ? le : null;
        // With no living entity in sight, nothing is applied.
        if (target == null) return;

        double iceHp;
        int duration;
        // Durations are in ticks: 40, 70 or 100, i.e. 2, 3.5 or 5 seconds; any other level uses
        // the top tier.
        if (ctx.level() == 1) { iceHp = 6;  duration = 40; }
        else if (ctx.level() == 2) { iceHp = 12; duration = 70; }
        else { iceHp = 18; duration = 100; }

        UUID id = target.getUniqueId();
        ICE_HP.put(id, iceHp);
        // Each cast gets its own identity token, and the delayed task clears ICE_HP only if
        // remove(id, encasement) finds this exact token still stored. Example: a level 1 cast at
        // tick 0 expires at tick 40, but if another cast hits the same target at tick 20 its token
        // replaces the first, so the tick-40 task leaves the newer ice HP in place.
        Object encasement = new Object();
        // Overwrites any earlier token for this target, making this cast the current one.
        encasements.put(id, encasement);

        // Freeze target
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, duration, 250));
        target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0),
            30, 0.4, 0.6, 0.4, 0.02, Material.ICE.createBlockData());
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_GLASS_PLACE, 0.45f, 0.7f);

        // Expire after duration
        plugin.getServer().getScheduler().runTaskLater(plugin,
            () -> { if (encasements.remove(id, encasement)) ICE_HP.remove(id); }, duration);
    }
}
