package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.hooks.PassiveTickHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Passive extra jump in mid-air. Counts are kept per player UUID, and each landing refills them.
 */
public class Vault extends PBAbility implements PassiveTickHook, OnEquipHook {

    private final Map<UUID, Integer> jumpsUsed = new HashMap<>();
    private final Map<UUID, Boolean> wasOnGround = new HashMap<>();

    public Vault() {
        super("vault", "Vault", Category.MOBILITY, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        UUID id = player.getUniqueId();
        boolean onGround = player.isOnGround();
        // A mid-air jump reaches the server only as a flight toggle
        player.setAllowFlight(true);

        // Touching the ground resets the count, so the budget applies per airborne stretch.
        if (onGround) {
            jumpsUsed.put(id, 0);
        }
        wasOnGround.put(id, onGround);
    }

    // The passive tick allows flight while the item is held or worn
    @Override
    public void onEquip(AbilityContext ctx) {
    }

    /** Put away: the flight the passive tick allowed is taken away again (creative and spectator keep theirs). */
    @Override
    public void onUnequip(AbilityContext ctx) {
        GameMode mode = ctx.player().getGameMode();
        if (mode != GameMode.CREATIVE && mode != GameMode.SPECTATOR) ctx.player().setAllowFlight(false);
    }

    // Not triggered by the passive tick; called externally when the player jumps mid-air
    public void handleMidAirJump(AbilityContext ctx) {
        Player player = ctx.player();
        UUID id = player.getUniqueId();
        // Level 3 gets two mid-air jumps; every other level gets one.
        int maxJumps = ctx.level() == 3 ? 2 : 1;
        int used = jumpsUsed.getOrDefault(id, 0);

        // Once the budget is spent, the jump changes nothing: no velocity, particles or sound.
        if (used >= maxJumps) return;

        double force = ctx.level() == 1 ? 0.5 : ctx.level() == 2 ? 0.65 : 0.6;
        // Only the vertical speed is replaced, so horizontal momentum carries through the jump.
        player.setVelocity(new Vector(
            player.getVelocity().getX(),
            force,
            player.getVelocity().getZ()
        ));
        jumpsUsed.put(id, used + 1);
        player.getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 10, 0.3, 0.1, 0.3, 0.02);
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_PLAYER_ATTACK_SWEEP, 0.35f, 1.2f);
    }
}
