/*
 * Tests hit abilities that change damage or grant resources. Each test arms Alex with a sword
 * carrying the ability and attacks a zombie. It then checks the damage the attack reports, or the
 * health, food and experience afterward. An explicit number sets the hit's damage, while null
 * keeps the sword's 7.
 */
package com.lordelin.abilities.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordelin.ServerTest;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;

/** Abilities that change the damage of Alex's hits or deal or heal more because of them. */
class HitDamageTest extends ServerTest {

    /** Alex holds a diamond sword (7 attack damage) with the ability; a zombie stands 3 blocks in front of him. */
    private LivingEntity armed(String key, int level) {
        give(Material.DIAMOND_SWORD, key, level);
        // The zombie is summoned after the give, 3 blocks straight ahead.
        return (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
    }

    @Test
    void berserkerAddsDamageBelowTheHealthThreshold() {
        LivingEntity z = armed("berserker", 1);
        assertEquals(7, server.attack(alex, z, null).getDamage(), 1e-9);
        alex.setHealth(4);
        // At 4 health the hit becomes 8.4, which is 7 times 1.2.
        assertEquals(8.4, server.attack(alex, z, null).getDamage(), 1e-9);
    }

    @Test
    void combustionExplodesOnEverySixthHit() {
        LivingEntity z = armed("combustion", 1);
        // Moved 2 blocks ahead before the hits.
        server.tp(z, 0.5, 64, 2.5, null, null);
        for (int i = 0; i < 5; i++) server.attack(alex, z, 1.0);
        // Five hits of 1 leave 15 and no fire. The sixth takes 5 more, so the explosion adds 4 to
        // the hit. It also sets 60 fire ticks and leaves Alex unhurt and unburnt.
        assertEquals(15, z.getHealth());
        assertEquals(0, z.getFireTicks());
        server.attack(alex, z, 1.0);
        assertEquals(10, z.getHealth());
        assertEquals(60, z.getFireTicks());
        assertEquals(20, alex.getHealth());
        assertEquals(0, alex.getFireTicks());
    }

    @Test
    void divineSmiteHitsUndeadHarderAndAtLevel3MakesThemGlow() {
        LivingEntity z = armed("divinesmite", 3);
        LivingEntity cow = (LivingEntity) server.summon(EntityType.COW, 2.5, 64, 3.5);
        // The undead zombie takes 7 times 1.5. The cow is not undead, so it takes plain 7.
        assertEquals(10.5, server.attack(alex, z, null).getDamage(), 1e-9);
        assertTrue(server.status(z).contains("GLOWING 0 for 60 ticks"));
        assertEquals(7, server.attack(alex, cow, null).getDamage(), 1e-9);
    }

    @Test
    void doomTakesAShareOfMaxHealthFiveSecondsLater() {
        LivingEntity z = armed("doom", 1);
        server.attack(alex, z, 1.0);
        // The hit takes 1, then nothing happens for 99 ticks. At tick 100 the zombie loses 3 more,
        // which is 15% of its 20 max health.
        server.tick(99);
        assertEquals(19, z.getHealth());
        server.tick(1);
        assertEquals(16, z.getHealth(), 1e-9);
    }

    @Test
    void doomAtLevel3SpreadsOnKillButNotToAlex() {
        LivingEntity z = armed("doom", 3);
        LivingEntity next = (LivingEntity) server.summon(EntityType.ZOMBIE, 2.5, 64, 3.5);
        // A 15 hit leaves 5, and the doom finishes the zombie. The zombie 2 blocks away then loses
        // 6, while Alex loses nothing.
        server.attack(alex, z, 15.0);
        server.tick(200);
        assertTrue(z.isDead());
        assertEquals(14, next.getHealth(), 1e-9);
        assertEquals(20, alex.getHealth());
    }

    @Test
    void echoStrikeRepeatsPartOfTheHitLater() {
        LivingEntity z = armed("echostrike", 1);
        server.attack(alex, z, 10.0);
        server.tick(29);
        // At tick 29 only the 10 hit has landed. At tick 30 the echo takes 3.5, which is 35% of
        // it.
        assertEquals(10, z.getHealth());
        server.tick(1);
        assertEquals(6.5, z.getHealth(), 1e-9);
    }

    @Test
    void etherealStrikeSplashesOthersNearTheTarget() {
        LivingEntity z = armed("etherealstrike", 1);
        LivingEntity near = (LivingEntity) server.summon(EntityType.ZOMBIE, 1.5, 64, 3.5);
        LivingEntity far = (LivingEntity) server.summon(EntityType.ZOMBIE, 4.5, 64, 3.5);
        server.attack(alex, z, 10.0);
        // The target takes only the 10 hit. The zombie 1 block from it takes 3, which is 30%, and
        // the one 4 blocks off takes nothing.
        assertEquals(10, z.getHealth());
        assertEquals(17, near.getHealth(), 1e-9);
        assertEquals(20, far.getHealth());
    }

    @Test
    void executionerAddsDamageToTargetsBelowHalfHealth() {
        LivingEntity z = armed("executioner", 1);
        // At full health a 10 hit stays 10. At 5 of 20 health a 2 hit becomes 2.4.
        assertEquals(10, server.attack(alex, z, 10.0).getDamage(), 1e-9);
        z.setHealth(5);
        assertEquals(2.4, server.attack(alex, z, 2.0).getDamage(), 1e-9);
    }

    @Test
    void lifestealHealsAShareOfDamageAndAtLevel3OnKill() {
        LivingEntity z = armed("lifesteal", 3);
        alex.setHealth(10);
        server.attack(alex, z, 8.0);
        // From 10 health, an 8 hit heals a quarter of it, 2. The next 12 hit kills the zombie left
        // on 12 and takes Alex from 5 to 12. That is more than a quarter of 12, and the rest comes
        // from the kill.
        assertEquals(12, alex.getHealth(), 1e-9);
        alex.setHealth(5);
        server.attack(alex, z, 12.0);
        assertTrue(z.isDead());
        assertEquals(12, alex.getHealth(), 1e-9);
    }

    @Test
    void phantomEdgeAddsAPercentage() {
        // At level 2, a hit of 8 becomes 9.5.
        assertEquals(9.5, server.attack(alex, armed("phantomedge", 2), 8.0).getDamage(), 1e-9);
    }

    @Test
    void soulDrainGivesHealthFoodAndExp() {
        LivingEntity z = armed("souldrain", 2);
        alex.setHealth(10);
        alex.setFoodLevel(10);
        server.attack(alex, z, 1.0);
        // One hit of 1 at level 2 gives 2 health, 1 food and 6 experience.
        assertEquals(12, alex.getHealth(), 1e-9);
        assertEquals(11, alex.getFoodLevel());
        assertEquals(6, alex.getTotalExperience());
    }

    @Test
    void voidTouchAddsFlatDamage() {
        // Level 3 adds a flat 3 to the sword's 7.
        assertEquals(10, server.attack(alex, armed("voidtouch", 3), null).getDamage(), 1e-9);
    }
}
