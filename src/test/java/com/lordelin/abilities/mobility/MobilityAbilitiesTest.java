/*
 * Exercises movement abilities through the simulated server. Most tests sneak and use an item to
 * trigger an ability, then read alex's position, velocity, collision state or potion effects, and
 * the cooldown total through the cd helper. Some tests call server.op before a second use of the
 * same ability in the same test, and later steps depend on the marks, velocities or effects that
 * earlier uses left.
 */
package com.lordelin.abilities.mobility;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;
import java.util.List;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import standin.PlayerImpl;

class MobilityAbilitiesTest extends ServerTest {

    /**
     * Returns the total cooldown recorded for alex on the ability registered under the key. The
     * Optional is opened unchecked, so the key must exist.
     */
    private long cd(String key) { return plugin.cooldownManager().totalMs(alex.getUniqueId(), plugin.registry().get(key).get()); }

    @Test
    void acrobaticsSometimesDodgesIntoSpeed() {
        give(DIAMOND_SWORD, "acrobatics", 3);
        EntityDamageEvent e;
        int n = 0;
        // Hits with 0.1 damage until speed appears or 101 tries pass. The last event is then the
        // dodge.
        do e = server.hurt(alex, DamageCause.CUSTOM, 0.1); while (!alex.hasPotionEffect(SPEED) && n++ < 100);
        assertTrue(e.isCancelled());
        // A dodge cancels the hit and grants Speed II for 80 ticks.
        assertEquals(List.of(new PotionEffect(SPEED, 80, 1)), alex.getActivePotionEffects());
    }

    @Test
    void antiGravityLiftsAndStopsFallDamageUntilToggledOff() {
        give(DIAMOND_SWORD, "antigravity", 3);
        server.sneak(alex, true);
        server.use(alex, null);
        server.tp(alex, 0.5, 70, 0.5, null, null);
        alex.setVelocity(new Vector(0, 0.1, 0));
        // From 0.1 upward velocity at y70, three ticks give 0.48. Slow falling is on and fall
        // damage is cancelled.
        server.tick(3);
        assertEquals(0.48, alex.getVelocity().getY(), 1e-9);
        assertTrue(alex.hasPotionEffect(SLOW_FALLING));
        assertTrue(server.hurt(alex, DamageCause.FALL, 10).isCancelled());
        // A second use turns the ability off. Two ticks later slow falling is gone and fall damage
        // lands again.
        server.use(alex, null);
        server.tick(2);
        assertFalse(alex.hasPotionEffect(SLOW_FALLING));
        assertFalse(server.hurt(alex, DamageCause.FALL, 10).isCancelled());
    }

    @Test
    void blinkTeleportsAlongTheFacingAboveABlock() {
        server.setblock(0, 64, 10, STONE, null);
        give(DIAMOND_SWORD, "blink", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // Facing +z at yaw 0, blink lands on top of the stone at (0,64,10), centred at
        // (0.5,65,10.5). Level 1's cooldown total is 10000 ms.
        assertEquals(new Vector(0.5, 65, 10.5), alex.getLocation().toVector());
        assertEquals(10000, cd("blink"));
    }

    @Test
    void dashLaunchesUpwardAtLevelThreeWhenLookingUpElseForward() {
        give(DIAMOND_SWORD, "dash", 3);
        server.sneak(alex, true);
        server.tp(alex, 0.5, 64, 0.5, 0f, -90f);
        server.use(alex, null);
        // Pitch -90 looks straight up, and level 3 launches straight up at 2.4.
        assertEquals(new Vector(0, 2.4, 0), alex.getVelocity());
        assertEquals(2500, cd("dash"));
        server.op(alex);
        server.tp(alex, 0.5, 64, 0.5, 0f, 0f);
        server.use(alex, null);
        // Looking level, the launch direction (0, 0.15, 1) has length sqrt(1 + 0.0225) =
        // sqrt(1.0225). Scaling it to 2.4 gives y = 0.15n and z = n.
        double n = 2.4 / Math.sqrt(1.0225);
        assertEquals(0.15 * n, alex.getVelocity().getY(), 1e-9);
        assertEquals(n, alex.getVelocity().getZ(), 1e-9);
    }

    @Test
    void grapplingHookPullsOrAtLevelThreeTeleportsToTheBlock() {
        server.setblock(0, 65, 8, STONE, null);
        give(DIAMOND_SWORD, "grapplinghook", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // Level 1 pulls along the offset (0,1.5,8) toward the stone, normalised and scaled to
        // speed 1.2.
        assertEquals(new Vector(0, 1.5, 8).normalize().multiply(1.2), alex.getVelocity());
        assertEquals(8000, cd("grapplinghook"));
        server.op(alex);
        give(DIAMOND_SWORD, "grapplinghook", 3);
        server.use(alex, null);
        // Level 3 teleports alex to (0.5,65.5,7) instead of pulling.
        assertEquals(new Vector(0.5, 65.5, 7), alex.getLocation().toVector());
    }

    @Test
    void levitateLiftsThenSlowsTheFall() {
        give(DIAMOND_SWORD, "levitate", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        assertEquals(List.of(new PotionEffect(LEVITATION, 40, 0)), alex.getActivePotionEffects());
        assertEquals(25000, cd("levitate"));
        server.tick(39);
        assertFalse(alex.hasPotionEffect(SLOW_FALLING));
        server.tick(1);
        // Slow falling appears only when levitation ends at tick 40, with 99 of its ticks left.
        assertEquals(List.of(new PotionEffect(SLOW_FALLING, 99, 0)), alex.getActivePotionEffects());
    }

    @Test
    void momentumBuildsSpeedWhileSprintingAndResetsOnDamage() {
        give(DIAMOND_SWORD, "momentum", 3);
        server.sprint(alex, true);
        server.tick(40);
        // A hit after 40 ticks of sprinting resets the build-up. Twenty ticks later speed is only
        // level I, and 80 more ticks rebuild it to II.
        server.hurt(alex, DamageCause.CUSTOM, 1);
        server.tick(20);
        assertEquals(List.of(new PotionEffect(SPEED, 39, 0)), alex.getActivePotionEffects());
        server.tick(80);
        assertEquals(List.of(new PotionEffect(SPEED, 39, 1)), alex.getActivePotionEffects());
    }

    @Test
    void phaseWalkDropsCollisionThenLiftsOutOfBlocks() {
        give(DIAMOND_SWORD, "phasewalk", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        assertEquals(30000, cd("phasewalk"));
        // Stone is placed on alex's position while he is phased.
        server.setblock(0, 64, 0, STONE, null);
        server.tick(39);
        assertFalse(alex.isCollidable());
        server.tick(1);
        // When the 40-tick phase ends, collision returns and alex is lifted to y65, on top of the
        // stone. The shared PHASED_UNTIL map no longer holds his id.
        assertTrue(alex.isCollidable());
        assertEquals(65, alex.getLocation().getY());
        assertFalse(PhaseWalk.PHASED_UNTIL.containsKey(alex.getUniqueId()));
    }

    @Test
    void shadowstepTeleportsBehindTheTarget() {
        server.tp(server.summon(EntityType.ZOMBIE, 0, 0, 0), 0.5, 64, 5.5, 90f, 0f);
        give(DIAMOND_SWORD, "shadowstep", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // The zombie at (0.5,64,5.5) has yaw 90, facing -x. alex lands 1.5 blocks behind it at x =
        // 2 and takes its yaw.
        assertEquals(new Vector(2, 64, 5.5), alex.getLocation().toVector());
        assertEquals(90, alex.getLocation().getYaw(), 1e-3);
        assertEquals(12000, cd("shadowstep"));
    }

    @Test
    void slipstreamSpeedsUpPlayersNearASprinter() {
        PlayerImpl bob = server.join("Bob"), cid = server.join("Cid");
        give(DIAMOND_SWORD, "slipstream", 1);
        server.tick(20);
        assertFalse(bob.hasPotionEffect(SPEED));
        server.sprint(alex, true);
        server.tick(20);
        // Bob gains Speed II only once alex sprints, and has 39 ticks left at the check.
        assertEquals(List.of(new PotionEffect(SPEED, 39, 1)), bob.getActivePotionEffects());
        assertFalse(cid.hasPotionEffect(SPEED) || alex.hasPotionEffect(SPEED));
    }

    @Test
    void spatialAnchorReturnsToTheFirstOfTwoMarksAtLevelThree() {
        give(DIAMOND_SWORD, "spatialanchor", 3);
        server.sneak(alex, true);
        server.use(alex, null);
        // The first use sets a mark at the spawn, and level 3's cooldown total is 12000 ms.
        assertEquals(12000, cd("spatialanchor"));
        server.op(alex);
        server.tp(alex, 5, 64, 5, null, null);
        // The second use sets a second mark where alex stands instead of moving him. The third use
        // returns him to the first mark at the spawn.
        server.use(alex, null);
        assertEquals(new Vector(5, 64, 5), alex.getLocation().toVector());
        server.tp(alex, 9, 64, 9, null, null);
        server.use(alex, null);
        assertEquals(new Vector(0.5, 64, 0.5), alex.getLocation().toVector());
        server.tp(alex, 20, 64, 20, null, null);
        server.use(alex, null);
        server.use(alex, null);
        assertEquals(new Vector(5, 64, 5), alex.getLocation().toVector(), "a new mark set, then back to the second");
    }

    @Test
    void vaultGivesOneMidAirJumpUntilLanding() {
        give(DIAMOND_SWORD, "vault", 1);
        server.tick(20);
        server.tp(alex, 0.5, 70, 0.5, null, null);
        // In mid-air the jump event is cancelled and replaced by 0.5 upward velocity. A second
        // jump before landing adds nothing.
        assertTrue(server.jump(alex).isCancelled());
        assertEquals(new Vector(0, 0.5, 0), alex.getVelocity());
        alex.setVelocity(new Vector());
        server.jump(alex);
        assertEquals(new Vector(), alex.getVelocity());
        server.tp(alex, 0.5, 64, 0.5, null, null);
        // Standing on the ground through a 20-tick check restores the mid-air jump.
        server.tick(20);
        server.tp(alex, 0.5, 70, 0.5, null, null);
        server.jump(alex);
        assertEquals(new Vector(0, 0.5, 0), alex.getVelocity());
        assertFalse(alex.isFlying());
        server.slot(alex, 1);
        assertFalse(alex.getAllowFlight(), "put away");
    }

    @Test
    void warpstrikeTeleportsInFrontOfTheTargetAndHitsIt() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0, 0, 0);
        server.tp(z, 0.5, 64, 5.5, 90f, 0f);
        give(DIAMOND_SWORD, "warpstrike", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // The zombie faces -x (yaw 90). alex lands 1.2 in front of it at 0.5 - 1.2 = -0.7 and hits
        // it for 5 (20 to 15).
        assertEquals(new Vector(-0.7, 64, 5.5), alex.getLocation().toVector());
        assertEquals(15, z.getHealth());
        assertEquals(16000, cd("warpstrike"));
    }

    @Test
    void windstepCutsFallDamage() {
        give(DIAMOND_SWORD, "windstep", 1);
        // Level 1 cuts fall damage by 30%: 10 becomes 7.
        assertEquals(7, server.hurt(alex, DamageCause.FALL, 10).getDamage(), 1e-9);
    }
}
