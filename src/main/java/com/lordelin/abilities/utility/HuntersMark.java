package com.lordelin.abilities.utility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/**
 * Hunter's Mark – active. Marks the targeted entity and reports its HP and armor.
 * Mark duration is 10/15/20 seconds for L1/L2/L3.
 * L3: stores a debuff expiry timestamp on the target's persistent data.
 */
public class HuntersMark extends PBAbility implements ActiveHook {

    private static final UUID DEBUFF_MOD =
            UUID.fromString("30070000-0000-0000-0000-000000000001");

    private final PBAbilitiesPlugin plugin;

    public HuntersMark(PBAbilitiesPlugin plugin) {
        super("huntersmark", "Hunter's Mark", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return 20_000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();

        // Raycast to find the target entity
        LivingEntity target = player.getTargetEntity(20) instanceof LivingEntity
                ? (LivingEntity) player.getTargetEntity(20) : null;
        // Nothing happens when no living entity is within 20 blocks along the player's view: no
        // message and no mark.
        if (target == null) return;

        // At 20 ticks per second, 200/300/400 ticks are 10/15/20 seconds. Any level other than 1
        // or 2 gets 400.
        int durationTicks = ctx.level() == 1 ? 200 : ctx.level() == 2 ? 300 : 400;

        // Mark effect shown via particles above the target
        target.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME,
                target.getLocation().add(0, 2, 0), 15, 0.2, 0.3, 0.2, 0.02);
        target.getWorld().playSound(target.getLocation(),
                Sound.ENTITY_ARROW_HIT_PLAYER, 0.3f, 1.3f);

        // Display target info to the player
        double hp  = target.getHealth();
        // An entity without an armor attribute reports 0.
        double armor = target.getAttribute(Attribute.ARMOR) != null
                ? target.getAttribute(Attribute.ARMOR).getValue() : 0;
        // HP is rounded to one decimal place. Armor is printed as a raw double, for example
        // "Armor: 20.0".
        player.sendMessage(Component.text(
                "Marked " + target.getName() + " — HP: " + String.format("%.1f", hp)
                        + " | Armor: " + armor, NamedTextColor.GOLD));

        // L3: record the debuff expiry on the target
        if (ctx.level() == 3) {
            // Anything that reads the debuff must build the same key on this plugin's namespace.
            NamespacedKey key = new NamespacedKey(plugin, "huntersmark_debuff_until");
            // Stores an epoch-millisecond expiry (ticks × 50 ms, so 400 ticks gives now + 20000).
            // Re-marking overwrites the value and extends it.
            target.getPersistentDataContainer().set(key, PersistentDataType.LONG,
                    System.currentTimeMillis() + durationTicks * 50L);
        }
    }
}
