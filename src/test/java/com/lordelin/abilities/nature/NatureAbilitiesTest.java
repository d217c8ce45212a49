/*
 * Exercises abilities driven by world conditions: time of day, moon phase, weather and biome, plus
 * area effects on nearby mobs. Tests set the world state through the server, advance 20-tick
 * checks or call activate, and compare health, damage, attributes and effects. Effect lists are
 * compared as ordered lists through the effects helper.
 */
package com.lordelin.abilities.nature;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Biome;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

class NatureAbilitiesTest extends ServerTest {

    private List<PotionEffect> effects(LivingEntity e) {
        // Copies the active effects into a list so assertEquals compares them in order against
        // List.of values.
        return List.copyOf(e.getActivePotionEffects());
    }

    @Test
    void dawnsEmbraceHealsAndEmpowersOnceAtSunrise() {
        give(Material.EMERALD, "dawnsembrace", 1);
        alex.damage(10);
        server.tick(20);
        assertEquals(16, alex.getHealth());
        assertEquals(List.of(new PotionEffect(STRENGTH, 1199, 0), new PotionEffect(SPEED, 1199, 0)), effects(alex));
        alex.damage(10);
        // A second check the same day heals nothing, so the next 10 damage leaves 6.
        server.tick(20);
        assertEquals(6, alex.getHealth(), "once a day");
    }

    @Test
    void duskShroudHidesAndHastensAtSunset() {
        give(Material.EMERALD, "duskshroud", 2);
        server.time(12500);
        server.tick(20);
        // At time 12500, level 2 grants Speed II and Invisibility.
        assertEquals(List.of(new PotionEffect(SPEED, 1199, 1), new PotionEffect(INVISIBILITY, 1199, 0)), effects(alex));
    }

    @Test
    void earthbindRootsUpToItsLevelInEnemiesUntilTheRootBreaks() {
        give(Material.EMERALD, "earthbind", 1);
        LivingEntity a = (LivingEntity) server.summon(EntityType.ZOMBIE, 3, 64, 0);
        LivingEntity b = (LivingEntity) server.summon(EntityType.ZOMBIE, 0, 64, 3);
        // Both zombies stand 3 blocks away, yet level 1 roots exactly one of them, with Slowness
        // amplifier 250 for 100 ticks.
        assertEquals(18000, activate("earthbind"));
        assertNotEquals(a.hasPotionEffect(SLOWNESS), b.hasPotionEffect(SLOWNESS), "one rooted at level 1");
        LivingEntity rooted = a.hasPotionEffect(SLOWNESS) ? a : b;
        assertEquals(List.of(new PotionEffect(SLOWNESS, 100, 250)), effects(rooted));
        // The root soaks 6 damage: a 5-point hit keeps it, and the next 1 breaks it.
        server.attack(alex, rooted, 5.0);
        assertTrue(rooted.hasPotionEffect(SLOWNESS));
        server.attack(alex, rooted, 1.0);
        assertFalse(rooted.hasPotionEffect(SLOWNESS), "6 root HP broken");
    }

    @Test
    void eclipseScalesDamageByItsPhase() {
        give(Material.EMERALD, "eclipse", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 2, 64, 0);
        for (int i = 0; i < 3; i++) {
            server.tick(20);
            String phase = alex.lastActionBar();
            // Records the phase and the damage dealt, and accepts them only if the same
            // four-letter prefix still shows 20 ticks later. Empowered turns 5 into 6 and Waning
            // into 4, with up to three tries.
            double dealt = server.attack(alex, zombie, 5.0).getDamage();
            server.tick(20);
            if (!alex.lastActionBar().startsWith(phase.substring(0, 4))) continue; // the phase turned meanwhile
            assertTrue(phase.matches("(Empowered|Waning): \\d+s"), phase);
            assertEquals(phase.startsWith("Empowered") ? 6 : 4, dealt, 1e-9);
            return;
        }
        fail("the phase kept turning");
    }

    @Test
    void frozenMomentStopsNearbyMobsForItsDuration() {
        give(Material.EMERALD, "frozenmoment", 1);
        Mob near = (Mob) server.summon(EntityType.ZOMBIE, 3, 64, 0), far = (Mob) server.summon(EntityType.ZOMBIE, 8, 64, 0);
        near.setVelocity(new Vector(0.5, 0, 0));
        // The zombie 3 blocks away loses AI and its velocity, while the one at 8 blocks keeps AI.
        assertEquals(35000, activate("frozenmoment"));
        assertFalse(near.hasAI());
        assertEquals(new Vector(0, 0, 0), near.getVelocity());
        assertTrue(far.hasAI());
        server.tick(39);
        assertFalse(near.hasAI());
        server.tick(1);
        // AI returns at tick 40, not 39.
        assertTrue(near.hasAI());
        server.op(alex);
        activate("frozenmoment");
        activate("frozenmoment");
        // Casting twice in a row still leaves the zombie with AI 40 ticks later.
        server.tick(40);
        assertTrue(near.hasAI(), "cast twice");
    }

    @Test
    void lunarBlessingStrengthensAttacksByNightAfterTheMoon() {
        give(Material.EMERALD, "lunarblessing", 1);
        AttributeInstance damage = alex.getAttribute(Attribute.ATTACK_DAMAGE);
        server.time(14000);
        server.tick(20);
        // The first night is a full moon and adds 15% attack damage. The next night is moon day 1
        // and adds 11.25%, and by day the bonus is gone.
        assertEquals(1.15, damage.getValue(), 1e-9, "full moon");
        server.time(14000);
        server.tick(20);
        assertEquals(1.1125, damage.getValue(), 1e-9, "day 1");
        server.time(1000);
        server.tick(20);
        assertEquals(1.0, damage.getValue(), 1e-9, "by day");
    }

    @Test
    void naturesWrathHurtsAndSlowsEverythingAround() {
        give(Material.EMERALD, "natureswrath", 1);
        LivingEntity near = (LivingEntity) server.summon(EntityType.ZOMBIE, 3, 64, 0);
        LivingEntity far = (LivingEntity) server.summon(EntityType.ZOMBIE, 6, 64, 0);
        assertEquals(20000, activate("natureswrath"));
        // The zombie 3 blocks away takes 5 and gets Slowness IV for 40 ticks. The one 6 blocks
        // away keeps 20 health.
        assertEquals(15, near.getHealth());
        assertEquals(List.of(new PotionEffect(SLOWNESS, 40, 3)), effects(near));
        assertEquals(20, far.getHealth());
    }

    @Test
    void seasonsFavorStrengthensInDesertsAndShieldsInSnow() {
        give(Material.EMERALD, "seasonsfavor", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 2, 64, 0);
        // The default biome changes nothing. In desert, alex's hits gain 10% (5.5) while incoming
        // hits stay at 5; in snow, incoming hits lose 10% (4.5).
        assertEquals(5, server.attack(alex, zombie, 5.0).getDamage());
        server.world().setBiome(Biome.DESERT);
        assertEquals(5.5, server.attack(alex, zombie, 5.0).getDamage(), 1e-9);
        assertEquals(5, server.attack(zombie, alex, 5.0).getDamage());
        server.world().setBiome(Biome.SNOWY_PLAINS);
        assertEquals(4.5, server.attack(zombie, alex, 5.0).getDamage(), 1e-9);
    }

    @Test
    void solarFlareBlindsAllAroundAndBurnsTheUndeadByDay() {
        give(Material.EMERALD, "solarflare", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 3, 64, 0);
        LivingEntity cow = (LivingEntity) server.summon(EntityType.COW, 0, 64, 3);
        // By day the undead zombie takes 8 (20 to 12) while the cow keeps its 10. Both are blinded
        // for 60 ticks.
        assertEquals(22000, activate("solarflare"));
        assertEquals(12, zombie.getHealth());
        assertEquals(10, cow.getHealth());
        assertEquals(List.of(new PotionEffect(BLINDNESS, 60, 0)), effects(zombie));
        assertEquals(List.of(new PotionEffect(BLINDNESS, 60, 0)), effects(cow));
    }

    @Test
    void solarFlareFizzlesAtNight() {
        give(Material.EMERALD, "solarflare", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 3, 64, 0);
        server.time(14000);
        // Triggered by sneak-use here. At time 14000 the ability refuses with an action-bar
        // message and touches no mob.
        server.sneak(alex, true);
        server.use(alex, null);
        assertEquals("Solar Flare only works during the day.", alex.lastActionBar());
        assertEquals(20, zombie.getHealth());
        assertEquals(List.of(), effects(zombie));
    }

    @Test
    void stormWardGrantsResistanceInThunder() {
        give(Material.EMERALD, "stormward", 2);
        server.tick(20);
        assertEquals(List.of(), effects(alex));
        server.weather("thunder");
        server.tick(20);
        // Clear weather gives nothing. Under thunder, level 2 gives Resistance II, with 39 ticks
        // left at the check.
        assertEquals(List.of(new PotionEffect(RESISTANCE, 39, 1)), effects(alex));
    }

    @Test
    void tidalShiftGivesWaterPowersWhileHeld() {
        give(Material.EMERALD, "tidalshift", 3);
        AttributeInstance mining = alex.getAttribute(Attribute.SUBMERGED_MINING_SPEED);
        // Switching away and back applies the held powers. Level 3 adds endless water breathing
        // and dolphin's grace and raises submerged mining speed from 0.2 by 1.0.
        server.slot(alex, 1);
        server.slot(alex, 0);
        assertEquals(List.of(new PotionEffect(WATER_BREATHING, Integer.MAX_VALUE, 0), new PotionEffect(DOLPHINS_GRACE, Integer.MAX_VALUE, 0)), effects(alex));
        assertEquals(1.2, mining.getValue(), 1e-9);
        // Leaving the slot removes both effects and restores 0.2.
        server.slot(alex, 1);
        assertEquals(List.of(), effects(alex));
        assertEquals(0.2, mining.getValue(), 1e-9);
    }

    @Test
    void winterHeartWardsFireAtLevelThreeAndThawsWhenHurt() {
        give(Material.EMERALD, "winterheart", 3);
        server.slot(alex, 1);
        server.slot(alex, 0);
        assertEquals(List.of(new PotionEffect(FIRE_RESISTANCE, Integer.MAX_VALUE, 0)), effects(alex));
        alex.setFreezeTicks(100);
        // Level 3 gives endless fire resistance while held. A freeze hit resets freeze ticks from
        // 100 to 0.
        server.hurt(alex, DamageCause.FREEZE, 1);
        assertEquals(0, alex.getFreezeTicks());
        server.slot(alex, 1);
        assertEquals(List.of(), effects(alex));
    }
}
