/*
 * Exercises each defense ability on a simulated server. Every test gives alex an item carrying one
 * ability at a chosen level, then drives hits, sneaking, ticks or slot changes through the server.
 * It then checks the health, event state, potion effects or cooldown totals the ability left
 * behind. Some tests give a second item at a higher level partway through, so their later steps
 * depend on the health, cooldowns and effects the earlier steps produced.
 */
package com.lordelin.abilities.defense;

import static org.bukkit.Material.*;
import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;
import java.util.List;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;
import standin.Meta;
import standin.PlayerImpl;

class DefenseAbilitiesTest extends ServerTest {

    /**
     * Sends a CUSTOM-cause hit at alex and returns the event after the server has run it, so
     * callers read isCancelled and getDamage as the abilities left them.
     */
    private EntityDamageEvent hurt(double d) { return server.hurt(alex, DamageCause.CUSTOM, d); }

    @Test
    void aegisBlocksTheHitAfterItsMeterFills() {
        give(DIAMOND_SWORD, "aegis", 3);
        // At level 3, a 12-point hit fills the meter to 100%.
        hurt(12);
        assertEquals("Aegis: 100%", alex.lastActionBar());
        // The full meter cancels the next hit outright and is spent. The 6-point hit after it
        // lands and refills the meter halfway, so health goes 20 - 12 - 6 = 2, with the cancelled
        // 5 never counted.
        assertTrue(hurt(5).isCancelled());
        assertFalse(hurt(6).isCancelled());
        assertEquals("Aegis: 50%", alex.lastActionBar());
        assertEquals(2, alex.getHealth());
    }

    @Test
    void barrierCapsTheNextHitAtLevelOne() {
        give(DIAMOND_SWORD, "barrier", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // Sneak-use arms level 1: the next hit is capped at 5 (25 becomes 5), and only that one,
        // because the 3-point hit after it passes unchanged.
        assertEquals(5, hurt(25).getDamage());
        assertEquals(3, hurt(3).getDamage());
        assertEquals(30000, plugin.cooldownManager().totalMs(alex.getUniqueId(), plugin.registry().get("barrier").get()));
        server.op(alex);
        // The zombie stands 3 blocks away so the level-3 activation reaches it. At that level the
        // guarded hit is cancelled entirely and the zombie gets Slowness II for 60 ticks.
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3);
        give(DIAMOND_SWORD, "barrier", 3);
        server.use(alex, null);
        assertTrue(hurt(25).isCancelled());
        assertEquals(List.of(new PotionEffect(SLOWNESS, 60, 1)), z.getActivePotionEffects());
    }

    @Test
    void cursebreakerStripsOneEffectPerIntervalAndAllOnEquip() {
        give(DIAMOND_SWORD, "cursebreaker", 1);
        server.effect(alex, POISON, 60, 0);
        server.effect(alex, SPEED, 60, 0);
        server.effect(alex, HASTE, 60, 0);
        // After the first 20-tick interval poison is gone, but speed is still present after a
        // second interval.
        server.tick(20);
        assertFalse(alex.hasPotionEffect(POISON));
        server.tick(20);
        assertTrue(alex.hasPotionEffect(SPEED));
        // Switching the slot away and back re-equips the item, which clears every remaining effect
        // at once.
        server.slot(alex, 1);
        server.slot(alex, 0);
        assertEquals(List.of(), alex.getActivePotionEffects());
        give(DIAMOND_SWORD, "cursebreaker", 3);
        server.effect(alex, POISON, 60, 0);
        // At level 3, taking any hit also strips poison.
        hurt(1);
        assertFalse(alex.hasPotionEffect(POISON));
    }

    @Test
    void fortifyCutsDamageWhileSneaking() {
        give(DIAMOND_SWORD, "fortify", 3);
        // Level 3 leaves damage alone while standing and cuts 8 to 6 only while sneaking.
        assertEquals(8, hurt(8).getDamage());
        server.sneak(alex, true);
        assertEquals(6, hurt(8).getDamage());
    }

    @Test
    void guardianAuraGivesResistanceToPlayersInRange() {
        PlayerImpl bob = server.join("Bob"), cid = server.join("Cid");
        // Cid is moved 20 blocks out and Bob stays where he joined, so only Bob and alex are
        // inside the aura when the 20-tick pulse runs.
        server.tp(cid, 20, 64, 0, null, null);
        give(DIAMOND_SWORD, "guardianaura", 3);
        server.tick(20);
        assertEquals(List.of(new PotionEffect(RESISTANCE, 59, 1)), alex.getActivePotionEffects());
        assertEquals(List.of(new PotionEffect(RESISTANCE, 59, 1)), bob.getActivePotionEffects());
        assertFalse(cid.hasPotionEffect(RESISTANCE));
    }

    @Test
    void ironWillSoftensHarmfulEffects() {
        give(DIAMOND_SWORD, "ironwill", 2);
        server.effect(alex, SLOWNESS, 10, 2);
        server.effect(alex, SPEED, 10, 2);
        // server.effect's 10 comes out as 200 ticks on the unaffected speed. At level 2 a harmful
        // effect is cut to 130 of those ticks and drops one amplifier level.
        assertEquals(List.of(new PotionEffect(SLOWNESS, 130, 1), new PotionEffect(SPEED, 200, 2)), alex.getActivePotionEffects());
        give(DIAMOND_SWORD, "ironwill", 1);
        server.effect(alex, WEAKNESS, 10, 2);
        // At level 1 weakness is cut from 200 to 160 ticks and keeps its amplifier.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(WEAKNESS, 160, 2)));
    }

    @Test
    void juggernautCutsDamageAndKnockbackUnlessSprinting() {
        give(DIAMOND_SWORD, "juggernaut", 3);
        alex.setVelocity(new Vector(1, 0.5, 0));
        // The velocity set beforehand stands in for knockback. Level 3 cuts 10 damage to 6 and
        // zeroes that velocity, but while sprinting the full 10 passes.
        assertEquals(6, hurt(10).getDamage(), 1e-9);
        assertEquals(new Vector(), alex.getVelocity());
        server.sprint(alex, true);
        assertEquals(10, hurt(10).getDamage());
    }

    @Test
    void lastStandLeavesOneHeartOncePerWindow() {
        give(DIAMOND_SWORD, "laststand", 1);
        assertEquals(18, hurt(25).getDamage());
        assertEquals(2, alex.getHealth());
        assertEquals(List.of(new PotionEffect(RESISTANCE, 100, 0)), alex.getActivePotionEffects());
        hurt(5);
        assertTrue(alex.isDead());
    }

    @Test
    void mirrorShieldReflectsPartOfProjectileDamage() {
        PlayerImpl bob = server.join("Bob");
        server.hold(bob, BOW, -1);
        Entity arrow = server.shoot(bob, 1).getProjectile();
        give(DIAMOND_SWORD, "mirrorshield", 2);
        // Bob's arrow hits alex for 10, and alex still takes all of it (20 to 10). At level 2, 3.5
        // is reflected to Bob (20 to 16.5), while Bob's melee hit afterwards reflects nothing.
        server.attack(arrow, alex, 10.0);
        assertEquals(16.5, bob.getHealth());
        assertEquals(10, alex.getHealth());
        server.attack(bob, alex, 4.0);
        assertEquals(16.5, bob.getHealth());
    }

    @Test
    void reinforcedSparesToolWear() {
        ItemStack pick = give(DIAMOND_PICKAXE, "reinforced", 3);
        server.breakBlock(alex, server.world().getBlockAt(0, 63, 0));
        // The Meta cast exposes the wear counter, which stays 0 after breaking the block under the
        // spawn.
        assertEquals(0, ((Meta) pick.getItemMeta()).getDamage());
    }

    @Test
    void rejuvenationHealsOutOfCombatOrAlwaysAtLevelThree() {
        give(DIAMOND_SWORD, "rejuvenation", 1);
        alex.setHealth(10);
        server.tick(20);
        // Out of combat, level 1 heals 0.5 per 20 ticks (10 to 10.5). After the 1-point hit the
        // next interval heals nothing (10.5 - 1 = 9.5).
        assertEquals(10.5, alex.getHealth());
        hurt(1);
        server.tick(20);
        assertEquals(9.5, alex.getHealth());
        give(DIAMOND_SWORD, "rejuvenation", 3);
        server.tick(20);
        // Level 3 heals 1.5 one interval after the hit (9.5 to 11), so recent combat does not stop
        // it.
        assertEquals(11, alex.getHealth());
        PlayerImpl carol = server.join("Carol");
        server.hold(carol, BOW, -1);
        server.consoleCommand("/pb ability give Carol rejuvenation 1");
        carol.setHealth(10);
        // Carol's own arrow hitting a zombie counts as combat, so her next interval heals nothing.
        server.attack(server.shoot(carol, 1).getProjectile(), server.summon(EntityType.ZOMBIE, 2.5, 64, 5), 1.0);
        server.tick(20);
        assertEquals(10, carol.getHealth(), "her arrow's hit is combat too");
    }

    @Test
    void resilienceShortensOnlyDefenseCooldowns() {
        give(DIAMOND_SWORD, "barrier", 1);
        server.consoleCommand("/pb ability give Alex resilience 3");
        server.consoleCommand("/pb ability give Alex dash 1");
        server.sneak(alex, true);
        server.use(alex, null);
        server.tick(20);
        var cd = plugin.cooldownManager();
        // Barrier's level-1 total is 30000 ms. With resilience 3, its remaining time after 20
        // ticks must lie in (29000, 29700], while dash, outside the defense group, still has over
        // 3700 ms left.
        long barrier = cd.remainingMs(alex.getUniqueId(), plugin.registry().get("barrier").get());
        assertTrue(barrier <= 29700 && barrier > 29000, "" + barrier);
        assertTrue(cd.remainingMs(alex.getUniqueId(), plugin.registry().get("dash").get()) > 3700);
    }

    @Test
    void secondWindRestoresHealthOncePerEncounter() {
        give(DIAMOND_SWORD, "secondwind", 2);
        // An 18-point hit that would leave 2 health is cancelled and health is set to 8. The
        // trigger is then spent, so the 4-point hit lands (8 to 4).
        assertTrue(hurt(18).isCancelled());
        assertEquals(8, alex.getHealth());
        assertFalse(hurt(4).isCancelled());
        assertEquals(4, alex.getHealth());
    }

    @Test
    void stoneskinGuardsThreeHitsAfterAHeavyOne() {
        give(DIAMOND_SWORD, "stoneskin", 1);
        // A 4-point hit is not heavy and arms nothing. The 8-point hit passes in full but arms
        // three hits cut to 75%, and the fourth hit is back to full.
        assertEquals(4, hurt(4).getDamage());
        assertEquals(8, hurt(8).getDamage());
        for (int i = 0; i < 3; i++) assertEquals(0.75, hurt(1).getDamage());
        assertEquals(1, hurt(1).getDamage());
    }

    @Test
    void titansBloodRaisesMaxHealthWhileWorn() {
        ItemStack chest = give(DIAMOND_CHESTPLATE, "titansblood", 2);
        // Emptying the hand leaves only the worn chestplate carrying the ability. Level 2 raises
        // max health from 20 to 28 on the next 20-tick check, and unequipping drops it back on the
        // following check.
        server.hold(alex, AIR, -1);
        alex.getInventory().setChestplate(chest);
        server.tick(20);
        assertEquals(28, alex.getAttribute(Attribute.MAX_HEALTH).getValue());
        alex.getInventory().setChestplate(null);
        server.tick(20);
        assertEquals(20, alex.getAttribute(Attribute.MAX_HEALTH).getValue());
    }

    @Test
    void unbreakableToolTakesNoWear() {
        ItemStack pick = give(DIAMOND_PICKAXE, "unbreakable", 1);
        server.breakBlock(alex, server.world().getBlockAt(0, 63, 0));
        // Two blocks are broken at level 1 and the pickaxe still shows no wear.
        server.breakBlock(alex, server.world().getBlockAt(0, 62, 0));
        assertEquals(0, ((Meta) pick.getItemMeta()).getDamage());
    }

    @Test
    void vampirismHealsFromArmourMitigatedDamage() {
        give(DIAMOND_SWORD, "vampirism", 3);
        alex.setHealth(10);
        server.attack(alex, server.summon(EntityType.ZOMBIE, 0.5, 64, 3), null);
        // alex strikes the zombie with default damage. The expected gain traces 7 × 0.92 × 0.2 ≈
        // 1.288 health on top of 10 at level 3.
        assertEquals(10 + 7 * 0.92 * 0.2, alex.getHealth(), 1e-9);
    }

    @Test
    void voidwalkerAvoidsDamageForThreeSeconds() {
        give(DIAMOND_SWORD, "voidwalker", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        // Immunity covers 59 ticks but not the 60th. The hit at 59 is cancelled and the one a tick
        // later lands; level 1's cooldown total is 25000 ms.
        server.tick(59);
        assertTrue(hurt(5).isCancelled());
        server.tick(1);
        assertFalse(hurt(5).isCancelled());
        assertEquals(25000, plugin.cooldownManager().totalMs(alex.getUniqueId(), plugin.registry().get("voidwalker").get()));
    }
}
