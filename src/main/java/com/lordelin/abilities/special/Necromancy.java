/*
 * Passive kill hook that may raise a fresh copy of a slain non-player creature as a named servant
 * of the killer. Servant UUIDs are kept per owner in a map, pruned of missing or dead entities on
 * each kill, and capped at the ability level. NecromancyRetargetTask reads the same map through
 * servantsView to choose targets.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnKillHook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

public class Necromancy extends PBAbility implements OnKillHook {
    /**
     * Owner UUID to that owner's servant UUIDs; each list is created on the owner's first kill and
     * shrinks only when pruned.
     */
    private final Map<UUID, List<UUID>> servants = new HashMap<>();
    private static final Random RANDOM = new Random();

    public Necromancy() {
        super("necromancy",
            "Necromancy",
            Category.SPECIAL,
            TriggerType.PASSIVE);
    }

    /**
     * Returns the live map rather than a copy, so readers see additions as they happen.
     */
    public Map<UUID, List<UUID>> servantsView() {
        return servants;
    }

    @Override
    public void onKill(AbilityContext ctx, LivingEntity killed) {
        double chance = ctx.level() == 1 ? 0.20 : ctx.level() == 2 ? 0.35 : 0.50;
        // The level doubles as the servant limit: one, two or three.
        int cap = ctx.level();
        UUID playerId = ctx.player().getUniqueId();
        List<UUID> current = servants.computeIfAbsent(playerId, k -> new ArrayList<>());
        // Pruning before the cap check frees slots held by servants that died or unloaded.
        current.removeIf(id -> Bukkit.getEntity(id) == null || Bukkit.getEntity(id).isDead());
        if (current.size() >= cap) return;
        // nextDouble is in [0,1), so at level 1 the roll passes below 0.20, about one kill in
        // five.
        if (RANDOM.nextDouble() >= chance) return;
        if (killed instanceof Player) return;
        EntityType servantType = killed.getType();
        // Spawns a new entity of the killed entity's type at its location; only the type is taken
        // from the killed entity.
        LivingEntity servant = (LivingEntity) killed.getWorld().spawnEntity(killed.getLocation(), servantType);
        servant.customName(Component.text(ctx.player().getName() + "'s Servant", NamedTextColor.DARK_GREEN));
        servant.setCustomNameVisible(true);
        if (servant instanceof Mob mob) {
            // Clearing the target drops any target the new mob picked when it spawned.
            mob.setTarget(null);
        }
        current.add(servant.getUniqueId());
        killed.getWorld().spawnParticle(Particle.SOUL, killed.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.05);
        killed.getWorld().playSound(killed.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 0.3f, 0.6f);
    }
}
