/*
 * Active ability that spawns one iron golem, or two at level 3, at the player's position. Each
 * golem is named after the player, marked player-created and non-persistent, and removed after a
 * level-based lifespan.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.Player;

public class Summoner extends PBAbility implements ActiveHook {
    private final PBAbilitiesPlugin plugin;

    public Summoner(PBAbilitiesPlugin plugin) {
        super("summoner",
            "Summoner",
            Category.SPECIAL,
            TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        // 60, 50 and 40 seconds; levels other than 1 or 2 get 40.
        return (level == 1 ? 60_000L : level == 2 ? 50_000L : 40_000L);
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        int count = ctx.level() == 3 ? 2 : 1;
        // 20, 35 or 50 seconds at 20 ticks per second.
        int lifespanTicks = ctx.level() == 1 ? 400 : ctx.level() == 2 ? 700 : 1000;
        for (int i = 0; i < count; i++) {
            IronGolem golem = (IronGolem) player.getWorld().spawnEntity(player.getLocation(), EntityType.IRON_GOLEM);
            golem.customName(Component.text(player.getName() + "'s Golem", NamedTextColor.AQUA));
            golem.setCustomNameVisible(true);
            golem.setPlayerCreated(true);
            // Non-persistent, so the golem is not saved with its chunk and can vanish when the
            // chunk unloads.
            golem.setPersistent(false);
            player.getWorld().spawnParticle(Particle.BLOCK, golem.getLocation(), 30, 0.4, 0.6, 0.4, 0.02, Material.IRON_BLOCK.createBlockData());
            // Each golem gets its own removal task, and the isValid check skips golems already
            // dead or removed.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (golem.isValid()) golem.remove();
            }, lifespanTicks);
        }
        // Plays one sound for the whole batch, after the loop.
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_VILLAGER_CONVERTED, 0.3f, 1.0f);
    }
}
