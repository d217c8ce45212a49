/*
 * Lets a player trade part of their max health for a burst. Each activation adds a negative
 * max-health modifier, clears the cooldowns of the other active and toggle abilities on the held
 * item and worn armor, and damages nearby living entities in proportion to the health given up.
 * The sacrifice modifiers build up across activations and survive unequipping. onEquip strips
 * every modifier whose key starts with SACRIFICE_KEY_PREFIX.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;
import com.lordelin.hooks.OnEquipHook;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class VoidPact extends PBAbility implements ActiveHook, OnEquipHook {

    /**
     * Each sacrifice modifier key is this prefix plus a random UUID, so activations stack as
     * separate modifiers that onEquip can still find by prefix.
     */
    private static final String SACRIFICE_KEY_PREFIX = "voidpact-sacrifice-";
    private final PBAbilitiesPlugin plugin;

    public VoidPact(PBAbilitiesPlugin plugin) {
        super("voidpact", "Void Pact", Category.SPECIAL, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override public boolean isCooldownReductionExempt() { return true; }
    @Override public long cooldownFloorMs() { return 180000L; }

    @Override
    public long getCooldownMs(int level) {
        // Level 1 waits 300000 ms, level 2 260000 ms and any other level 220000 ms, all above the
        // 180000 ms floor.
        return level == 1 ? 300000L : level == 2 ? 260000L : 220000L;
    }

    @Override
    public void onEquip(AbilityContext ctx) {
        AttributeInstance maxHpAttr = ctx.player().getAttribute(Attribute.MAX_HEALTH);
        if (maxHpAttr == null) return;
        // Remove any lingering sacrifice modifiers
        List<AttributeModifier> toRemove = new ArrayList<>();
        // Matches are collected first and removed afterwards, so the attribute's modifiers are not
        // changed while they are being iterated.
        for (AttributeModifier mod : maxHpAttr.getModifiers()) {
            if (mod.getKey().getKey().startsWith(SACRIFICE_KEY_PREFIX)) {
                toRemove.add(mod);
            }
        }
        toRemove.forEach(maxHpAttr::removeModifier);
    }

    @Override
    public void onUnequip(AbilityContext ctx) {
        // No action - sacrifice persists through unequip
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        double sacrificePct = 0.10; // 10% max HP
        double damageMultiplier = ctx.level() == 1 ? 1.0 : ctx.level() == 2 ? 1.5 : 2.0;
        double radius = ctx.level() == 1 ? 3 : ctx.level() == 2 ? 5 : 8;

        // 1. Apply sacrifice
        AttributeInstance maxHpAttr = player.getAttribute(Attribute.MAX_HEALTH);
        double currentMax = maxHpAttr.getValue();
        // The 10% is taken from the already reduced max, so sacrifices compound: 20 max health
        // gives up 2, then 1.8 from the remaining 18.
        double sacrificedAmount = currentMax * sacrificePct;

        NamespacedKey key = new NamespacedKey("lordelin", SACRIFICE_KEY_PREFIX + UUID.randomUUID());
        maxHpAttr.addModifier(new AttributeModifier(key, -sacrificedAmount, AttributeModifier.Operation.ADD_NUMBER));

        // Clamp current health to new max if necessary
        if (player.getHealth() > maxHpAttr.getValue()) player.setHealth(maxHpAttr.getValue());

        // 2. Reset active cooldowns on all equipped items
        ItemStack[] items = {
            player.getInventory().getItemInMainHand(),
            player.getInventory().getHelmet(),
            player.getInventory().getChestplate(),
            player.getInventory().getLeggings(),
            player.getInventory().getBoots()
        };
        for (ItemStack item : items) {
            // Empty slots may be null or air and are skipped.
            if (item == null || item.getType().isAir()) continue;
            for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(item)) {
                // Only abilities with an ACTIVE or TOGGLE trigger have their cooldown cleared;
                // passive ones on the same items are left alone.
                if (entry.ability().trigger() != TriggerType.ACTIVE
                        && entry.ability().trigger() != TriggerType.TOGGLE) continue;
                if (entry.ability() == this) continue; // Void Pact keeps its own cooldown
                plugin.cooldownManager().clearCooldown(player.getUniqueId(), entry.ability());
            }
        }

        // 3. Area damage scaled by sacrificed HP
        double areaDamage = sacrificedAmount * damageMultiplier;

        // 4. Visuals + sound
        player.getWorld().spawnParticle(Particle.SQUID_INK, player.getLocation().add(0, 1, 0),
            30, radius * 0.3, 0.5, radius * 0.3, 0.05);
        player.getWorld().playSound(player.getLocation(),
            Sound.ENTITY_ENDER_DRAGON_GROWL, 0.25f, 0.5f);

        // 5. Deal damage to nearby living entities
        for (Entity e : player.getNearbyEntities(radius, radius, radius)) {
            // Damage equals the sacrificed amount times the level multiplier. At level 2 with 20
            // max health, 2 × 1.5 = 3 damage goes to each living entity in the box of half-size 5
            // around the player, with the player excluded.
            if (e instanceof LivingEntity && !e.equals(player)) {
                ((LivingEntity) e).damage(areaDamage, player);
            }
        }
    }
}
