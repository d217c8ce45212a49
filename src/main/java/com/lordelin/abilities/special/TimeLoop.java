/*
 * Records a rolling history of each player's health, inventory, position and potion effects, and
 * on death rewinds the player to the oldest recent snapshot. onPassiveTick appends to the player's
 * deque in buffers and keeps only the newest ten. onDeath prunes entries older than 200 server
 * ticks, restores the oldest one left and starts a level-based recharge in rechargeUntil. Both
 * maps are keyed by player UUID.
 */
package com.lordelin.abilities.special;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDeathHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

public class TimeLoop extends PBAbility implements OnDeathHook, PassiveTickHook {

    /**
     * tick is the server tick the snapshot was taken at; onDeath ages snapshots out by it.
     */
    private static final class Snapshot {
        int tick;
        double health;
        ItemStack[] inventory;
        Location location;
        Collection<PotionEffect> effects;
    }

    private final Map<UUID, Deque<Snapshot>> buffers = new HashMap<>();
    /**
     * Wall-clock millisecond time before which onDeath declines to rewind the player.
     */
    private final Map<UUID, Long> rechargeUntil = new HashMap<>();

    public TimeLoop() {
        super("timeloop", "Time Loop", Category.SPECIAL, TriggerType.PASSIVE);
    }

    @Override public boolean isCooldownReductionExempt() { return true; }
    @Override public long cooldownFloorMs() { return 240000L; }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        UUID id = ctx.player().getUniqueId();
        Deque<Snapshot> buffer = buffers.computeIfAbsent(id, k -> new ArrayDeque<>());
        Snapshot snap = new Snapshot();
        snap.tick = Bukkit.getCurrentTick();
        snap.health = ctx.player().getHealth();
        // Each stack is cloned so later changes to the live inventory do not alter the stored
        // copy; empty slots stay null.
        snap.inventory = Arrays.stream(ctx.player().getInventory().getContents()).map(i -> i == null ? null : i.clone()).toArray(ItemStack[]::new);
        snap.location = ctx.player().getLocation();
        snap.effects = ctx.player().getActivePotionEffects();
        buffer.addLast(snap);
        while (buffer.size() > 10) buffer.removeFirst();
    }

    @Override
    public HookResult onDeath(AbilityContext ctx, EntityDamageEvent.DamageCause cause) {
        UUID id = ctx.player().getUniqueId();
        long now = System.currentTimeMillis();
        Long recharge = rechargeUntil.get(id);
        if (recharge != null && recharge > now) return HookResult.allow();
        Deque<Snapshot> buffer = buffers.get(id);
        // Drops snapshots more than 200 ticks old: with the current tick at 1000, one taken at 790
        // is removed and one taken at 800 is kept. This runs only after the recharge check passes.
        if (buffer != null) buffer.removeIf(s -> Bukkit.getCurrentTick() - s.tick > 200);
        if (buffer == null || buffer.isEmpty()) return HookResult.allow();
        Snapshot snap = buffer.peekFirst();
        // Level 1 recharges for 480000 ms, level 2 for 360000 ms and any other level for 240000
        // ms; the max with cooldownFloorMs keeps it at least 240000 ms.
        long rechargeMs = ctx.level() == 1 ? 480000L : ctx.level() == 2 ? 360000L : 240000L;
        rechargeMs = Math.max(rechargeMs, cooldownFloorMs());
        rechargeUntil.put(id, now + rechargeMs);
        ctx.player().getWorld().spawnParticle(Particle.PORTAL, ctx.player().getLocation(), 30, 0.4, 0.6, 0.4, 0.05);
        ctx.player().teleport(snap.location);
        // Restored health is held between 1 and the current max health, so a snapshot taken near
        // zero health still restores at least 1.
        ctx.player().setHealth(Math.min(Math.max(1, snap.health), ctx.player().getAttribute(Attribute.MAX_HEALTH).getValue()));
        ctx.player().getInventory().setContents(snap.inventory);
        ctx.player().getActivePotionEffects().forEach(e -> ctx.player().removePotionEffect(e.getType()));
        snap.effects.forEach(ctx.player()::addPotionEffect);
        ctx.player().getWorld().spawnParticle(Particle.PORTAL, ctx.player().getLocation(), 30, 0.4, 0.6, 0.4, 0.05);
        ctx.player().getWorld().playSound(ctx.player().getLocation(), Sound.BLOCK_BEACON_DEACTIVATE, 0.3f, 0.4f);
        // Returns cancel() only after a rewind; the recharge and empty-buffer paths return
        // allow().
        return HookResult.cancel();
    }
}
