/*
 * Tests area and over-time actives. Each test places mobs around Alex and casts through the
 * helper, which also checks the exact cooldown. It then advances ticks and checks health, velocity
 * and potion effects.
 */
package com.lordelin.abilities.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordelin.ServerTest;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Sneak + right-click abilities that work on an area, around Alex (at 0.5 64 0.5, facing +z) or over time. */
class AreaActiveTest extends ServerTest {

    /** A zombie at x 64 z; then Alex sneak + right-clicks the ability on a sword, which must start its cooldown. */
    private LivingEntity cast(String key, int level, long cooldownMs, double x, double z) {
        // The mob is summoned before the ability is given, so it is in place when the cast fires.
        LivingEntity mob = (LivingEntity) server.summon(EntityType.ZOMBIE, x, 64, z);
        give(Material.DIAMOND_SWORD, key, level);
        assertEquals(cooldownMs, activate(key));
        return mob;
    }

    @Test
    void arcSurgeBoltJumpsWithFalloff() {
        LivingEntity a = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        LivingEntity b = (LivingEntity) server.summon(EntityType.ZOMBIE, 2.5, 64, 3.5);
        // a and b are summoned first. c comes from the helper, two blocks on the other side of a.
        LivingEntity c = cast("arcsurge", 1, 12000, -1.5, 3.5);
        assertEquals(14, a.getHealth(), 1e-9);
        // The first strike takes 6 and the jump takes 4.2, which is 70% of it.
        assertEquals(15.8, b.getHealth(), 1e-9);
        assertEquals(14, c.getHealth(), 1e-9, "the second bolt strikes the target the first one left");
    }

    @Test
    void avalancheChunksHurtAndSlowAroundAlex() {
        // Four iron golems stand at the corners of a square around Alex, at x and z of -1 and 2.
        // The helper's zombie is put far off at 20.5, 20.5.
        List<LivingEntity> golems = List.of(-1.0, 2.0).stream().flatMap(x -> List.of(-1.0, 2.0).stream()
                .map(z -> (LivingEntity) server.summon(EntityType.IRON_GOLEM, x, 64, z))).toList();
        cast("avalanche", 1, 25000, 20.5, 20.5);
        server.tick(50);
        double dealt = 0;
        for (LivingEntity g : golems) {
            dealt += 100 - g.getHealth();
            // Each golem must be slowed exactly when it was hurt.
            assertEquals(g.getHealth() < 100, server.status(g).contains("SLOWNESS 0 for"));
        }
        // Golems start at 100 health.
        assertTrue(dealt >= 24 && dealt % 4 == 0, "6 chunks of 4 damage, each lands on a golem: " + dealt);
        // The chunks never hurt Alex himself.
        assertEquals(20, alex.getHealth());
    }

    @Test
    void bloodPactTradesHealthForAttackDamageFor8Seconds() {
        LivingEntity z = cast("bloodpact", 1, 20000, 0.5, 3.5);
        // Casting costs Alex 4 of his 20 health.
        assertEquals(16, alex.getHealth());
        // The null hit deals 10.5, which is the sword's 7 times 1.5.
        assertEquals(10.5, server.attack(alex, z, null).getDamage(), 1e-9);
        server.tick(160);
        // 160 ticks is the full 8 seconds, after which the attack damage attribute is back at 7.
        assertEquals(7, alex.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
    }

    @Test
    void cataclysmBlastsAfterOneSecond() {
        LivingEntity z = cast("cataclysm", 1, 45000, 0.5, 3.5);
        // After 19 ticks the zombie is untouched. The 20th tick, one second in, brings a 12-damage
        // blast.
        server.tick(19);
        assertEquals(20, z.getHealth());
        server.tick(1);
        assertEquals(8, z.getHealth());
        assertEquals(20, alex.getHealth());
    }

    @Test
    void chainLightningHitsUpToTwoTargetsWithFalloff() {
        LivingEntity a = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        LivingEntity b = (LivingEntity) server.summon(EntityType.ZOMBIE, 2.5, 64, 3.5);
        LivingEntity c = cast("chainlightning", 1, 14000, 4.5, 3.5);
        // The first target loses 7 and the second loses 4.55, which is 65% of 7. The third, two
        // blocks further on, is past the two-target limit.
        assertEquals(13, a.getHealth(), 1e-9);
        assertEquals(15.45, b.getHealth(), 1e-9);
        assertEquals(20, c.getHealth());
    }

    @Test
    void earthquakeLaunchesAndAtLevel3Slows() {
        LivingEntity z = cast("earthquake", 3, 10000, 0.5, 7.5);
        // Level 3 adds slowness 1 for 60 ticks to the launch of 1.2 upward.
        assertEquals(1.2, z.getVelocity().getY(), 1e-9);
        assertTrue(server.status(z).contains("SLOWNESS 1 for 60 ticks"));
    }

    @Test
    void frostNovaDamagesAndSlows() {
        LivingEntity z = cast("frostnova", 1, 14000, 0.5, 3.5);
        // 4 damage, plus slowness 2 for 40 ticks.
        assertEquals(16, z.getHealth());
        assertTrue(server.status(z).contains("SLOWNESS 2 for 40 ticks"));
    }

    @Test
    void gravityWellPullsEveryTwoTicksForThreeSeconds() {
        // The zombie stands 3 blocks to the side on +x. After the 60 ticks of pulling it moves at
        // -4.5 on x, back toward Alex.
        LivingEntity z = cast("gravitywell", 1, 20000, 3.5, 0.5);
        server.tick(60);
        assertEquals(-4.5, z.getVelocity().getX(), 1e-9);
    }

    @Test
    void riftSlashPulsesDamageForThreeSeconds() {
        LivingEntity z = cast("riftslash", 1, 12000, 0.5, 1.5);
        server.tick(60);
        // 60 ticks of pulses take 9 health from the zombie 1 block ahead.
        assertEquals(11, z.getHealth(), 1e-9);
    }

    @Test
    void sandstormBlindsAndSlowsWhileItLasts() {
        LivingEntity z = cast("sandstorm", 1, 18000, 0.5, 3.5);
        // One tick is enough for the storm to apply both effects. After 89 more ticks, 90 in all,
        // both are gone.
        server.tick(1);
        assertTrue(z.hasPotionEffect(PotionEffectType.BLINDNESS));
        assertTrue(server.status(z).contains("SLOWNESS 1 for"));
        server.tick(89);
        assertTrue(z.getActivePotionEffects().isEmpty());
    }

    @Test
    void singularityPullsThenImplodes() {
        LivingEntity z = cast("singularity", 1, 30000, 3.5, 0.5);
        // For 61 ticks only the pull acts, leaving velocity -7.5 on x and no damage. The implosion
        // on the next tick takes 3.
        server.tick(61);
        assertEquals(20, z.getHealth());
        assertEquals(-7.5, z.getVelocity().getX(), 1e-9);
        server.tick(1);
        assertEquals(17, z.getHealth());
    }

    @Test
    void tidalWavePushesForwardAsItPasses() {
        LivingEntity z = cast("tidalwave", 1, 16000, 0.5, 4.5);
        // After 8 ticks the wave has reached the zombie 4 blocks ahead. It pushes the zombie along
        // +z at 1.8 with 0.6 upward.
        server.tick(8);
        assertEquals(1.8, z.getVelocity().getZ(), 1e-9);
        assertEquals(0.6, z.getVelocity().getY(), 1e-9);
    }

    @Test
    void toxicCloudPulsesDamageForFiveSeconds() {
        // The zombie stands on Alex's own spot. Over 100 ticks, five seconds, it loses 7.5 health
        // while Alex keeps all 20.
        LivingEntity z = cast("toxiccloud", 1, 18000, 0.5, 0.5);
        server.tick(100);
        assertEquals(12.5, z.getHealth(), 1e-9);
        assertEquals(20, alex.getHealth());
    }

    @Test
    void tempestGustsPushOutwardWhenAnActiveFires() {
        // Tempest is not cast here. Withering is added to the same sword so that sneak +
        // right-click fires an active, which sets off the gusts.
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 2.5);
        give(Material.DIAMOND_SWORD, "tempest", 1);
        server.consoleCommand("/pb ability give Alex withering 1");
        server.sneak(alex, true);
        server.use(alex, null);
        server.tick(60);
        // 60 ticks later the zombie 2 blocks ahead moves at 3.6 along +z, away from Alex.
        assertEquals(3.6, z.getVelocity().getZ(), 1e-9);
    }
}
