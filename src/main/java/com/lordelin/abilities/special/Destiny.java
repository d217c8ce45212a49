/*
 * Login hook that rolls one random potion effect from a level-dependent pool and applies it with
 * an effectively unending duration, after clearing any earlier roll. Level 1 draws from two
 * effects, level 2 from four and level 3 from six. The rolled effect is shown on the action bar
 * with a sound.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnLoginHook;

import java.util.Arrays;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Destiny extends PBAbility implements OnLoginHook {
    private static final Random RANDOM = new Random();
    private static final PotionEffectType[] SMALL_POOL = {
            PotionEffectType.SPEED,
            PotionEffectType.STRENGTH
    };
    private static final PotionEffectType[] MED_POOL = {
            PotionEffectType.SPEED,
            PotionEffectType.STRENGTH,
            PotionEffectType.JUMP_BOOST,
            PotionEffectType.HASTE
    };
    private static final PotionEffectType[] FULL_POOL = {
            PotionEffectType.SPEED,
            PotionEffectType.STRENGTH,
            PotionEffectType.JUMP_BOOST,
            PotionEffectType.HASTE,
            PotionEffectType.REGENERATION,
            PotionEffectType.RESISTANCE
    };

    public Destiny() {
        super("destiny", "Destiny",
                Category.SPECIAL, TriggerType.PASSIVE);
    }

    @Override
    public void onLogin(AbilityContext ctx) {
        Player player = ctx.player();
        PotionEffectType[] pool = ctx.level() == 1 ? SMALL_POOL
                : ctx.level() == 2 ? MED_POOL : FULL_POOL;
        // Levels 2 and 3 both use amplifier 1; only level 1 uses 0.
        int magnitude = ctx.level() == 1 ? 0 : ctx.level() == 2 ? 1 : 1;

        // Effects with more than half of Integer.MAX_VALUE ticks left and a type in the full pool
        // are treated as an earlier roll and removed, whatever granted them and whatever the
        // current level, so rolls do not pile up across logins.
        player.getActivePotionEffects().stream()
                .filter(e -> e.getDuration() > Integer.MAX_VALUE / 2 && Arrays.asList(FULL_POOL).contains(e.getType()))
                .forEach(e -> player.removePotionEffect(e.getType()));
        // Each pool entry is equally likely, for example one in four at level 2.
        PotionEffectType rolled = pool[RANDOM.nextInt(pool.length)];
        player.addPotionEffect(new PotionEffect(rolled,
                Integer.MAX_VALUE, magnitude, false, false));

        // The message shows the effect type's key path, not a display name.
        player.sendActionBar(Component.text("Destiny grants you: " +
                rolled.getKey().getKey(), NamedTextColor.LIGHT_PURPLE));
        player.getWorld().playSound(player.getLocation(),
                Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1.9f);
    }
}
