/*
 * Pushes struck targets away on hit and, when activated, sends repeated outward gusts from where
 * the player stood. The hit path adds a horizontal shove with a fixed lift to the target's current
 * velocity and leaves damage unchanged. Activation captures the player's location once and
 * schedules pulses 5 ticks apart, so the gusts stay at that spot even if the player moves. Every
 * strength, radius, duration and cooldown is picked by level, and any level other than 1 or 2 gets
 * the level-3 value.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/** HIT: push target; ACTIVE: repeated gusts around you (knockback pulses). */
public class Tempest extends PBAbility implements OnDamageDealtHook, ActiveHook {

    private final PBAbilitiesPlugin plugin;

    public Tempest(PBAbilitiesPlugin plugin) {
        super("tempest", "Tempest", Category.COMBAT, TriggerType.ON_HIT);
        this.plugin = plugin;
    }

    @Override public long getCooldownMs(int level) { return level == 1 ? 20000 : level == 2 ? 15000 : 11000; }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double strength = ctx.level() == 1 ? 0.4 : ctx.level() == 2 ? 0.6 : 0.8;
        // Subtracting the player's position from the target's and normalizing gives a unit vector
        // pointing away from the player, so only strength sets the size; at level 2 with the
        // target due east this becomes (0.6, 0, 0).
        Vector dir = target.getLocation().toVector().subtract(ctx.player().getLocation().toVector())
                .normalize().multiply(strength);
        // setY replaces the vertical component instead of scaling it, so every push lifts by 0.2
        // whatever the height difference, and it is added to the velocity the target already has.
        target.setVelocity(target.getVelocity().add(dir.setY(0.2)));
        target.getWorld().spawnParticle(Particle.CLOUD, target.getLocation(), 6, 0.2, 0.2, 0.2, 0.02);
        return HookResult.allow();
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player p = ctx.player();
        double radius = ctx.level() == 1 ? 3 : ctx.level() == 2 ? 4.5 : 6;
        int durationTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 90 : 120; // 3/4.5/6 s
        Location center = p.getLocation();
        p.getWorld().playSound(center, Sound.ITEM_ELYTRA_FLYING, 0.3f, 1.2f);

        // durationTicks / 5 gives 12, 18 or 24 pulses, and the first runs at delay 0, right away.
        for (int i = 0; i < durationTicks / 5; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                center.getWorld().spawnParticle(Particle.CLOUD, center, 10, radius * 0.4, 0.5, radius * 0.4, 0.02);
                // The search area is a box of half-size radius around the fixed center, so
                // entities in its corners are also pushed.
                for (Entity e : center.getWorld().getNearbyEntities(center, radius, radius, radius)) {
                    if (e instanceof LivingEntity && !e.equals(p)) {
                        // The outward push is a fixed 0.3 at every level; only the radius and the
                        // number of pulses grow.
                        Vector push = e.getLocation().toVector().subtract(center.toVector()).normalize().multiply(0.3);
                        e.setVelocity(e.getVelocity().add(push));
                    }
                }
            }, i * 5L);
        }
    }
}
