/*
 * Tests hit and passive abilities that afflict targets. Each test arms Alex and then hits, or
 * simply waits beside, zombies, a golem or another player. It checks effects with their amplifier
 * and ticks, as well as fire ticks, velocity, health and nearby blocks.
 */
package com.lordelin.abilities.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordelin.ServerTest;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.PlayerImpl;

/** Abilities whose hits (or mere presence) afflict targets with effects, fire, knockback or damage over time. */
class HitEffectTest extends ServerTest {

    /** Alex holds a diamond sword with the ability; a zombie stands 3 blocks in front of him. */
    private LivingEntity armed(String key, int level) {
        give(Material.DIAMOND_SWORD, key, level);
        return (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
    }

    @Test
    void cursedBladeAppliesItsStackedCursesAtFiveStacks() {
        LivingEntity z = armed("cursedblade", 1);
        // Four hits leave no effects and the fifth applies them. Every effect must be weakness or
        // slowness, amplifier 0, for 60 ticks.
        for (int i = 0; i < 4; i++) server.attack(alex, z, 1.0);
        assertTrue(z.getActivePotionEffects().isEmpty());
        server.attack(alex, z, 1.0);
        assertFalse(z.getActivePotionEffects().isEmpty());
        for (PotionEffect e : z.getActivePotionEffects()) {
            assertTrue(Set.of(PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS).contains(e.getType()));
            assertEquals(60, e.getDuration());
            assertEquals(0, e.getAmplifier());
        }
    }

    @Test
    void emberTouchSetsFireButKeepsALongerBurn() {
        LivingEntity z = armed("embertouch", 2);
        server.attack(alex, z, 1.0);
        // Level 2 sets 100 fire ticks. A burn of 300 already on the zombie is kept rather than cut
        // down.
        assertEquals(100, z.getFireTicks());
        z.setFireTicks(300);
        server.attack(alex, z, 1.0);
        assertEquals(300, z.getFireTicks());
    }

    @Test
    void frostbiteStacksSlownessThenFreezesTargetAndWater() {
        LivingEntity z = armed("frostbite", 3);
        // The water is placed beside the zombie's block at 0, 64, 3.
        server.setblock(1, 64, 4, Material.WATER, null);
        server.attack(alex, z, 1.0);
        server.attack(alex, z, 1.0);
        // Two hits give slowness 1 for 100 ticks and leave the water alone. The third hit freezes:
        // slowness 250 for 80 ticks, and the water turns to packed ice.
        assertTrue(server.status(z).contains("SLOWNESS 1 for 100 ticks"));
        assertEquals(Material.WATER, server.world().getBlockAt(1, 64, 4).getType());
        server.attack(alex, z, 1.0);
        assertTrue(server.status(z).contains("SLOWNESS 250 for 80 ticks"));
        assertEquals(Material.PACKED_ICE, server.world().getBlockAt(1, 64, 4).getType());
    }

    @Test
    void hemorrhageBleedsTheTargetWhenItMoves() {
        LivingEntity z = armed("hemorrhage", 1);
        server.attack(alex, z, 1.0);
        // While the zombie stands still for 5 ticks it has only lost the hit's 1. Once it is moved
        // 2 blocks, 5 ticks of bleeding take 0.8.
        server.tick(5);
        assertEquals(19, z.getHealth());
        server.tp(z, 0.5, 64, 5.5, null, null);
        server.tick(5);
        assertEquals(18.2, z.getHealth(), 1e-9);
    }

    @Test
    void hemorrhageStartsAgainAtOneStackOnAPlayerWhoDied() {
        give(Material.DIAMOND_SWORD, "hemorrhage", 1);
        PlayerImpl mira = server.join("Mira");
        // Three hits stack bleeding on Mira before she dies and respawns.
        for (int i = 0; i < 3; i++) server.attack(alex, mira, 1.0);
        mira.setHealth(0);
        server.tick(5);
        server.respawn(mira);
        server.attack(alex, mira, 1.0);
        server.tick(5);
        server.tp(mira, 0.5, 64, 5.5, null, null);
        server.tick(5);
        // One new hit and a move leave 18.2, the same as a single stack in the test above, so the
        // earlier stacks did not carry over.
        assertEquals(18.2, mira.getHealth(), 1e-9);
    }

    @Test
    void hexGivesOneRandomEffectAtMostOncePerSecond() {
        LivingEntity z = armed("hex", 1);
        server.attack(alex, z, 1.0);
        server.attack(alex, z, 1.0);
        // Two hits in a row still leave one effect of 40 ticks.
        assertEquals(1, z.getActivePotionEffects().size());
        PotionEffect e = z.getActivePotionEffects().iterator().next();
        assertTrue(Set.of(PotionEffectType.WEAKNESS, PotionEffectType.SLOWNESS).contains(e.getType()));
        assertEquals(40, e.getDuration());
    }

    @Test
    void infernoRingBurnsWithinItsRadiusAndLightsFlammableGround() {
        LivingEntity z = armed("inferno", 1);
        LivingEntity near = (LivingEntity) server.summon(EntityType.ZOMBIE, 2.5, 64, 3.5);
        LivingEntity far = (LivingEntity) server.summon(EntityType.ZOMBIE, 4.5, 64, 3.5);
        // The planks sit under the near zombie's block, so fire should appear on top of them at 2,
        // 64, 3.
        server.setblock(2, 63, 3, Material.OAK_PLANKS, null);
        server.attack(alex, z, 1.0);
        server.tick(10);
        // The zombie 2 blocks from the target burns, and the one 4 blocks off does not.
        assertTrue(near.getFireTicks() > 0);
        assertEquals(0, far.getFireTicks());
        assertEquals(Material.FIRE, server.world().getBlockAt(2, 64, 3).getType());
    }

    @Test
    void shockwavePushesEveryoneAroundAlexAway() {
        LivingEntity z = armed("shockwave", 1);
        LivingEntity far = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 5.5);
        server.attack(alex, z, 1.0);
        // The hit zombie 3 blocks ahead is pushed 0.8 along +z and 0.3 up. The zombie 5 blocks
        // ahead does not move.
        assertEquals(0.8, z.getVelocity().getZ(), 1e-9);
        assertEquals(0.3, z.getVelocity().getY(), 1e-9);
        assertEquals(0, far.getVelocity().length());
    }

    @Test
    void staticFieldHurtsEntitiesCloseToAlexEverySecond() {
        give(Material.DIAMOND_SWORD, "staticfield", 1);
        LivingEntity near = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 2.5);
        LivingEntity far = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        // No hit is made. Within 20 ticks the zombie 2 blocks away loses 0.5, and the one at 3
        // blocks loses nothing.
        server.tick(20);
        assertEquals(19.5, near.getHealth(), 1e-9);
        assertEquals(20, far.getHealth());
    }

    @Test
    void stormcallerStrikesTheTargetAndChainsToANeighbour() {
        give(Material.DIAMOND_SWORD, "stormcaller", 3);
        LivingEntity golem = (LivingEntity) server.summon(EntityType.IRON_GOLEM, 0.5, 64, 5.5);
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 9.5);
        // Hits of 0 damage repeat, up to 60 times, until the golem is hurt, so any loss comes from
        // the strike. The golem takes 5, and so does the zombie 4 blocks behind it.
        for (int i = 0; i < 60 && golem.getHealth() == 100; i++) server.attack(alex, golem, 0.0);
        assertEquals(95, golem.getHealth());
        assertEquals(15, z.getHealth());
    }

    @Test
    void tempestHitPushesTheTargetAway() {
        LivingEntity z = armed("tempest", 1);
        server.attack(alex, z, 1.0);
        // The hit pushes the zombie 0.4 along +z and 0.2 up.
        assertEquals(0.4, z.getVelocity().getZ(), 1e-9);
        assertEquals(0.2, z.getVelocity().getY(), 1e-9);
    }

    @Test
    void venomfangStacksPoisonAndAddsNauseaAtEightStacks() {
        LivingEntity z = armed("venomfang", 3);
        for (int i = 0; i < 7; i++) server.attack(alex, z, 1.0);
        // After 7 hits the poison amplifier is 6, one below the hit count, with no nausea. The
        // eighth hit raises it to 7 and adds nausea.
        assertTrue(server.status(z).contains("POISON 6 for 60 ticks"));
        assertFalse(z.hasPotionEffect(PotionEffectType.NAUSEA));
        server.attack(alex, z, 1.0);
        assertTrue(server.status(z).contains("POISON 7 for 60 ticks"));
        assertTrue(server.status(z).contains("NAUSEA 0 for 60 ticks"));
        // Once the 60 ticks pass, the next hit starts again at amplifier 0 without nausea.
        server.tick(60);
        server.attack(alex, z, 1.0);
        assertTrue(server.status(z).contains("POISON 0 for 60 ticks"));
        assertFalse(z.hasPotionEffect(PotionEffectType.NAUSEA));
    }
}
