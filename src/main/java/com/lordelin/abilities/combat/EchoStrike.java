/*
 * After a delay, deals a share of the hit's damage to the same target a second time. The amount is
 * fixed at hit time, but it only lands if the target is still alive, in the player's world and
 * within 15 blocks. The original hit itself is left unchanged.
 */
package com.lordelin.abilities.combat;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

// ON_HIT — replays a fraction of the hit damage again after a delay
public class EchoStrike extends PBAbility implements OnDamageDealtHook {

    private final PBAbilitiesPlugin plugin;

    public EchoStrike(PBAbilitiesPlugin plugin) {
        super("echostrike", "Echo Strike", Category.COMBAT, TriggerType.ON_HIT);
        this.plugin = plugin;
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        // Level 1 uses 35% and level 2 uses 50%; any other level uses 65%.
        double pct   = ctx.level() == 1 ? 0.35 : ctx.level() == 2 ? 0.50 : 0.65;
        // Level 3 echoes after 20 ticks; every other level waits 30 ticks.
        long delayTicks = ctx.level() == 3 ? 20L : 30L; // 1 s vs 1.5 s
        // The echo is computed from the base damage when the hit happens. For example, 8 at level
        // 2 echoes 4.
        double echoDamage = baseDamage * pct;

        Player player = ctx.player();
        // Echo particle at target
        player.getWorld().spawnParticle(Particle.PORTAL, target.getLocation().add(0, 1, 0), 8, 0.2, 0.3, 0.2, 0.01);

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // A target that died or was removed in the meantime gets no echo.
            if (!target.isValid() || target.isDead()) return;
            // The world check comes first because Location.distance throws when the two locations
            // are in different worlds. The echo is dropped if the player is 15 or more blocks
            // away.
            if (target.getWorld().equals(player.getWorld()) && target.getLocation().distance(player.getLocation()) < 15) {
                // The player is passed as the damage source, so the echo is credited to them.
                target.damage(echoDamage, player);
                target.getWorld().spawnParticle(Particle.PORTAL, target.getLocation().add(0, 1, 0), 15, 0.3, 0.4, 0.3, 0.03);
                target.getWorld().playSound(target.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 0.35f, 0.9f);
            }
        }, delayTicks);

        return HookResult.allow();
    }
}
