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

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// ACTIVE: Encase target in a crystalline cage. Rooted (Slowness amplifier 250) for 3/5/7 s and takes
// 4/7/10 flat damage every half second while the crystal (8/14/20 HP) is intact. Tracked via CRYSTAL_HP map.
public class Crystalize extends PBAbility implements ActiveHook {

    // Remaining crystal HP per crystalized entity
    public static final Map<UUID, Double> CRYSTAL_HP = new HashMap<>();
    // The latest cast per crystalized entity, whose clean-up alone removes the crystal
    private final Map<UUID, Object> casts = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public Crystalize(PBAbilitiesPlugin plugin) {
        super("crystalize", "Crystalize", Category.COMBAT, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        // Example: level 1 waits 16 s between casts, level 3 waits 9 s.
        return level == 1 ? 16000L : level == 2 ? 12000L : 9000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        LivingEntity target = player.getTargetEntity(15) instanceof LivingEntity
                ? (LivingEntity) player.getTargetEntity(15) : null;
        // Returns without effect when nothing living is within 15 blocks of the player's aim.
        if (target == null) return;

        // At 20 ticks per second these are 3, 5 and 7 s. Both the damage schedule and the clean-up
        // use this value.
        int rootTicks = ctx.level() == 1 ? 60 : ctx.level() == 2 ? 100 : 140;
        double crystalHp = ctx.level() == 1 ? 8.0 : ctx.level() == 2 ? 14.0 : 20.0;
        double tickDamage = ctx.level() == 1 ? 4.0 : ctx.level() == 2 ? 7.0 : 10.0;

        UUID id = target.getUniqueId();
        // Recasting on the same target overwrites the entry, restoring the crystal to full HP.
        CRYSTAL_HP.put(id, crystalHp);
        Object cast = new Object();
        // A fresh token marks this cast as the latest. The clean-up removes the HP entry only if
        // its own token is still mapped, so an earlier cast cannot end a later one early.
        casts.put(id, cast);

        target.getWorld().spawnParticle(Particle.END_ROD, target.getLocation(), 20, 0.4, 0.6, 0.4, 0.05);
        target.getWorld().playSound(target.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.4f, 1.5f);

        // Full root via a very high Slowness amplifier
        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, rootTicks, 250));

        // Schedule crystal damage ticks; each tick checks if crystal still intact
        int ticks = rootTicks / 10;
        // The schedule has one damage tick per 10 game ticks. Example at level 1: 60 / 10 = 6
        // ticks at 10, 20 … 60, dealing up to 6 × 4 = 24 damage.
        for (int i = 1; i <= ticks; i++) {
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                Double hp = CRYSTAL_HP.get(id);
                // Damage stops once the HP entry is gone or at 0, or the target is no longer
                // valid.
                if (hp == null || hp <= 0 || !target.isValid()) return;
                target.damage(tickDamage, player);
                target.getWorld().spawnParticle(Particle.ENCHANTED_HIT, target.getLocation().add(0, 1, 0), 5, 0.2, 0.3, 0.2, 0.02);
            }, i * 10L);
        }

        // Clean up after root ends
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> { if (casts.remove(id, cast)) CRYSTAL_HP.remove(id); }, rootTicks);
    }
}
