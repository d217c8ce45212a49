/*
 * Feeds combat events into the dispatcher and keeps a few ability states that live on the target.
 * Outgoing player hits first wear down breakable roots, then get the Hunter's Mark multiplier,
 * then pass through the dispatcher. Incoming damage to a player goes through fall hooks,
 * damage-taken hooks and, if the hit would kill, death-prevention hooks. Each handled hit marks
 * the involved player in combat for Rejuvenation. A damage result of zero or less cancels the
 * event.
 */
package com.lordelin.listeners;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.combat.Crystalize;
import com.lordelin.abilities.combat.Glacier;
import com.lordelin.abilities.defense.Rejuvenation;
import com.lordelin.abilities.nature.Earthbind;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;

public class DamageListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    public DamageListener(PBAbilitiesPlugin plugin) { this.plugin = plugin; }

    /** Outgoing damage dealt by a player */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onDamageDealt(EntityDamageByEntityEvent e) {
        // The shooter of a projectile is marked in combat here, even though the rest of this
        // method only handles direct hits by a player.
        if (e.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) markCombat(shooter);
        if (!(e.getDamager() instanceof Player player)) return;
        if (!(e.getEntity() instanceof LivingEntity target)) return;
        markCombat(player);

        // Breakable roots (Crystalize, Glacier, Earthbind HP systems)
        checkBreakableRoot(target, e.getDamage(), Crystalize.CRYSTAL_HP);
        checkBreakableRoot(target, e.getDamage(), Glacier.ICE_HP);
        checkBreakableRoot(target, e.getDamage(), Earthbind.ROOT_HP);

        // Hunter's Mark: deal 10% more while debuff active
        double huntersMarkAdjusted = applyHuntersMarkDebuff(target, e.getDamage());
        // The marked value is written back first, so the dispatcher below reads it through
        // e.getDamage().
        e.setDamage(huntersMarkAdjusted);

        double result = plugin.dispatcher().dispatchDamageDealt(player, target, e.getDamage());
        e.setDamage(result);
        if (result <= 0) e.setCancelled(true);
    }

    /** Rejuvenation heals only out of combat: record this player's combat. */
    private void markCombat(Player player) {
        // The ability is looked up by its registry key; if it is absent or of another type, no
        // combat is recorded.
        plugin.registry().get("rejuvenation").ifPresent(a -> {
            if (a instanceof Rejuvenation rejuvenation) rejuvenation.markCombat(player);
        });
    }

    private double applyHuntersMarkDebuff(LivingEntity target, double damage) {
        Long until = target.getPersistentDataContainer().get(
                new NamespacedKey(plugin, "huntersmark_debuff_until"), PersistentDataType.LONG);
        // The stored value is an epoch-millisecond deadline. While it lies ahead, 8 damage becomes
        // 8.8; a missing or past deadline leaves damage unchanged.
        if (until != null && until > System.currentTimeMillis()) return damage * 1.10;
        return damage;
    }

    /**
     * The map holds the remaining root HP for each entity; an entity with no entry is not rooted
     * by that ability.
     */
    private void checkBreakableRoot(LivingEntity target, double damage, Map<UUID, Double> hpMap) {
        UUID id = target.getUniqueId();
        Double hp = hpMap.get(id);
        if (hp == null) return;
        hp -= damage;
        // Example: 5 HP left and a 6-damage hit gives -1, so the root breaks. The entry is removed
        // and the slow is lifted, with ice particles and a glass sound for all three root kinds.
        if (hp <= 0) {
            hpMap.remove(id);
            // This strips any slowness on the target, not only the root's.
            target.removePotionEffect(PotionEffectType.SLOWNESS);
            target.getWorld().spawnParticle(Particle.BLOCK, target.getLocation().add(0, 1, 0), 25,
                    0.4, 0.6, 0.4, 0.05, Material.ICE.createBlockData());
            target.getWorld().playSound(target.getLocation(), Sound.BLOCK_GLASS_BREAK, 0.6f, 1.2f);
        } else {
            // A surviving root stores its reduced HP for the next hit.
            hpMap.put(id, hp);
        }
    }

    /** Incoming damage to a player: fall damage, damage taken, death prevention */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onDamageTaken(EntityDamageEvent e) {
        // EntityDamageByEntityEvent is a subtype of this event, so a hit on a player by a player
        // reaches both handlers.
        if (!(e.getEntity() instanceof Player player)) return;
        markCombat(player);

        // Fall damage
        if (e.getCause() == EntityDamageEvent.DamageCause.FALL) {
            // Fall hooks run first; their result then goes on through the damage-taken hooks
            // below.
            double result = plugin.dispatcher().dispatchFallDamage(player, e.getDamage());
            e.setDamage(result);
            if (result <= 0) { e.setCancelled(true); return; }
        }

        // Source is null for damage with no entity behind it, such as falls or fire.
        Entity source = e instanceof EntityDamageByEntityEvent byEntity
                ? byEntity.getDamager() : null;
        double result = plugin.dispatcher().dispatchDamageTaken(player, source, e.getDamage());
        e.setDamage(result);
        if (result <= 0) { e.setCancelled(true); return; }

        // Death prevention
        if (player.getHealth() - result <= 0) {
            boolean prevented = plugin.dispatcher().dispatchDeathPrevention(player, e.getCause());
            if (prevented) e.setCancelled(true);
        }
    }

    /** Player kills an entity */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onKill(EntityDeathEvent e) {
        // getKiller is null unless a player is credited with the kill.
        Player killer = e.getEntity().getKiller();
        if (killer == null) return;
        plugin.dispatcher().dispatchKill(killer, e.getEntity());
    }
}
