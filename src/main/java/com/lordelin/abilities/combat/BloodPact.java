/*
 * Active ability that trades health for an eight-second attack damage multiplier, applied as an
 * attribute modifier under one fixed key, then schedules a task that removes every modifier with
 * that key. Reusing the key lets a recast drop the previous modifier before adding the new one, so
 * boosts do not stack.
 */
package com.lordelin.abilities.combat;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

/**
 * Active: sacrifice HP for a temporary attack damage boost.
 */
public class BloodPact extends PBAbility implements ActiveHook {

    private static final NamespacedKey MODIFIER_ID =
        new NamespacedKey("lordelin", "bloodpact");

    public BloodPact() {
        super("bloodpact", "Blood Pact", Category.COMBAT, TriggerType.ACTIVE);
    }

    @Override public long getCooldownMs(int level) { return 20000L; }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        // Cost falls and bonus rises with level: level 1 pays 4.0 health for +50%, level 3 pays
        // 2.0 for +150%.
        double cost = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 3.0 : 2.0;
        double multiplier = ctx.level() == 1 ? 0.50 : ctx.level() == 2 ? 1.00 : 1.50; // +X% attack damage
        int durationTicks = 8 * 20;

        if (player.getHealth() - cost < 0) return; // can't sacrifice below 0
        // The health check above allows health to reach exactly the cost; the 0.5 floor then keeps
        // the sacrifice from setting health to zero.
        player.setHealth(Math.max(0.5, player.getHealth() - cost));

        player.getWorld().spawnParticle(Particle.DUST, player.getLocation().add(0,1,0),
                20, 0.3, 0.5, 0.3, new Particle.DustOptions(Color.fromRGB(139, 0, 0), 1.5f));
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_HURT, 0.3f, 0.6f);

        // Remove old if present
        AttributeInstance attr =
            player.getAttribute(Attribute.ATTACK_DAMAGE);
        if (attr != null) {
            // Clears any earlier Blood Pact modifier so a recast refreshes the boost instead of
            // adding a second one.
            attr.getModifiers().stream()
                .filter(m -> m.getKey().equals(MODIFIER_ID))
                .forEach(attr::removeModifier);

            // MULTIPLY_SCALAR_1 scales the attribute by (1 + amount), so an amount of 1.00 doubles
            // attack damage.
            AttributeModifier mod = new AttributeModifier(
                MODIFIER_ID, multiplier,
                AttributeModifier.Operation.MULTIPLY_SCALAR_1);
            attr.addModifier(mod);
        }

        // Removal runs after 160 ticks and matches by key alone, through the plugin looked up by
        // the name "LordeLin".
        Bukkit.getScheduler().runTaskLater(
            Bukkit.getPluginManager().getPlugin("LordeLin"),
            () -> {
                if (attr != null)
                    attr.getModifiers().stream()
                        .filter(m -> m.getKey().equals(MODIFIER_ID))
                        .forEach(attr::removeModifier);
            },
            durationTicks
        );
    }
}
