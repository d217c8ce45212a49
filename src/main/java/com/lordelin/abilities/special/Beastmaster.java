/*
 * Passive aura that, on each tick, boosts the attack damage, movement speed and max health of the
 * holder's own tamed pets within a level-based range, using attribute modifiers with fixed keys.
 * The boosted map records, per player, which pet UUIDs were boosted on the last tick. Pets that
 * have left the range lose their modifiers on the next tick, and unequipping strips every pet
 * still recorded.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;

public class Beastmaster extends PBAbility implements PassiveTickHook, OnEquipHook {
    private static final NamespacedKey DMG_MOD =
            new NamespacedKey("lordelin", "beastmaster-damage");
    private static final NamespacedKey SPD_MOD =
            new NamespacedKey("lordelin", "beastmaster-speed");
    private static final NamespacedKey HP_MOD =
            new NamespacedKey("lordelin", "beastmaster-health");
    /**
     * Maps each player's UUID to the set of pet UUIDs that currently carry this ability's
     * modifiers.
     */
    private final Map<UUID, Set<UUID>> boosted = new HashMap<>();

    public Beastmaster() {
        super("beastmaster", "Beastmaster",
                Category.SPECIAL, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        double radius = ctx.level() == 1 ? 8.0 : ctx.level() == 2 ? 12.0 : 16.0;
        // With ADD_SCALAR each bonus adds that fraction of the base value; at level 2, a base max
        // health of 20 gains 0.30 × 20 = 6.
        double bonus = ctx.level() == 1 ? 0.15 : ctx.level() == 2 ? 0.30 : 0.50;

        player.getWorld().spawnParticle(Particle.COMPOSTER,
                player.getLocation(),
                10, radius * 0.4, 0.05, radius * 0.4, 0.01);

        Set<UUID> inRange = new HashSet<>();
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            // An entity counts only if it is both Tameable and living and its owner's UUID equals
            // the holder's; an owner that is not an OfflinePlayer is treated as no owner and
            // skipped.
            if (!(e instanceof Tameable) || !(e instanceof LivingEntity)) continue;
            Tameable tameable = (Tameable) e;
            OfflinePlayer owner = tameable.getOwner() instanceof OfflinePlayer
                    ? (OfflinePlayer) tameable.getOwner() : null;
            if (owner == null || !owner.getUniqueId().equals(player.getUniqueId())) continue;

            LivingEntity le = (LivingEntity) e;
            applyMod(le, Attribute.ATTACK_DAMAGE, DMG_MOD, bonus);
            applyMod(le, Attribute.MOVEMENT_SPEED, SPD_MOD, bonus);
            applyMod(le, Attribute.MAX_HEALTH, HP_MOD, bonus);
            inRange.add(le.getUniqueId());
        }
        // Putting in the new set returns the previous one, and any pet in the old set but not in
        // range now is stripped, such as a pet that wandered out of the box.
        Set<UUID> before = boosted.put(player.getUniqueId(), inRange);
        if (before != null) before.stream().filter(id -> !inRange.contains(id)).forEach(this::removeMods);
    }

    @Override public void onEquip(AbilityContext ctx) { }

    @Override
    public void onUnequip(AbilityContext ctx) {
        Set<UUID> pets = boosted.remove(ctx.player().getUniqueId());
        if (pets != null) pets.forEach(this::removeMods);
    }

    private void removeMods(UUID petId) {
        // A pet that cannot be found as a living entity by its UUID is skipped and keeps whatever
        // modifiers it had.
        if (!(Bukkit.getEntity(petId) instanceof LivingEntity le)) return;
        removeMod(le.getAttribute(Attribute.ATTACK_DAMAGE), DMG_MOD);
        removeMod(le.getAttribute(Attribute.MOVEMENT_SPEED), SPD_MOD);
        removeMod(le.getAttribute(Attribute.MAX_HEALTH), HP_MOD);
    }

    private void removeMod(AttributeInstance attr, NamespacedKey key) {
        if (attr == null) return;
        attr.getModifiers().stream()
                .filter(m -> m.getKey().equals(key))
                .forEach(attr::removeModifier);
    }

    private void applyMod(LivingEntity entity, Attribute attribute,
                          NamespacedKey key, double bonus) {
        AttributeInstance attr = entity.getAttribute(attribute);
        if (attr == null) return;
        // Removing the old modifier before adding the new one keeps exactly one per key, so
        // repeated ticks do not stack the bonus.
        removeMod(attr, key);
        attr.addModifier(new AttributeModifier(key, bonus, AttributeModifier.Operation.ADD_SCALAR));
    }
}
