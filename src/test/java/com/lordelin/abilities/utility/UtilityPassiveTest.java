/*
 * Checks the utility passive abilities, which act on hits, kills, block breaks, experience gains,
 * or over ticks while their item is held. Each test gives Alex an item with the ability and drives
 * the inherited server. It then asserts damage, attributes, cooldowns, effects, experience, drop
 * sizes or particles. Random triggers are tested in bounded loops that stop on the first success.
 */
package com.lordelin.abilities.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;

import standin.EntityImpl;
import standin.PlayerImpl;

class UtilityPassiveTest extends ServerTest {

    /** Breaks a fresh block of that material; returns the amount of the stack it dropped. */
    private int breakFor(Material m) {
        // A new block is placed at the same spot each time, so callers can break as often as their
        // loops need.
        server.breakBlock(alex, server.setblock(1, 64, 1, m, null));
        List<Entity> all = server.world().getEntities();
        // Relies on the newest entity being last in the world list, which is the item this break
        // dropped.
        return ((EntityImpl.ItemEntity) all.get(all.size() - 1)).getItemStack().getAmount();
    }

    @Test
    void adrenalineGivesSpeedOnHit() {
        give(Material.DIAMOND_SWORD, "adrenaline", 3);
        server.attack(alex, server.summon(EntityType.ZOMBIE, 2.5, 64, 0.5), null);
        // Level 3 gives Speed II for 50 ticks.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 50, 1)));
    }

    @Test
    void catalystCutsActiveCooldownsOnKill() {
        give(Material.DIAMOND_SWORD, "catalyst", 3);
        server.consoleCommand("/pb ability give Alex overcharge 1");
        // Sneaking and using the item casts Overcharge, which starts its 45 s cooldown.
        server.sneak(alex, true);
        server.use(alex, null);
        server.attack(alex, server.summon(EntityType.ZOMBIE, 2.5, 64, 0.5), 50.0);
        long left = plugin.cooldownManager().remainingMs(alex.getUniqueId(), plugin.registry().get("overcharge").get());
        // The kill cut at least 4 s but less than 5 s off the 45 s, leaving between 40 and 41 s.
        assertTrue(left > 40_000 && left <= 41_000, "left " + left);
    }

    @Test
    void focusChargesWhileStillUpToItsCapAndSpendsItOnTheNextHit() {
        give(Material.DIAMOND_SWORD, "focus", 1);
        Entity golem = server.summon(EntityType.IRON_GOLEM, 2.5, 64, 0.5);
        // Standing still for 80 ticks builds the charge.
        server.tick(80);
        // The charged hit deals 8.05, the base 7 plus 15%. The next hit is back to 7 because the
        // charge was spent.
        assertEquals(8.05, server.attack(alex, golem, null).getDamage(), 1e-9);
        assertEquals(7, server.attack(alex, golem, null).getDamage(), 1e-9);
    }

    @Test
    void hasteRaisesBreakAndAttackSpeedWhileEquipped() {
        give(Material.DIAMOND_PICKAXE, "haste", 3);
        // Switching away and back equips the item, which applies the bonuses.
        server.slot(alex, 1);
        server.slot(alex, 0);
        // Level 3 adds 20% to break speed, from 1 to 1.2, and 10% to attack speed, from 4 to 4.4.
        assertEquals(1.2, alex.getAttribute(Attribute.BLOCK_BREAK_SPEED).getValue(), 1e-9);
        assertEquals(4.4, alex.getAttribute(Attribute.ATTACK_SPEED).getValue(), 1e-9);
        // Moving off the item restores both base values.
        server.slot(alex, 1);
        assertEquals(1, alex.getAttribute(Attribute.BLOCK_BREAK_SPEED).getValue(), 1e-9);
        assertEquals(4, alex.getAttribute(Attribute.ATTACK_SPEED).getValue(), 1e-9);
    }

    @Test
    void knowledgeAuraAddsToXpLeechForSelfAndNearbyPlayers() {
        // ACTIVE_BONUS is static, so it is emptied before and after the test.
        KnowledgeAura.ACTIVE_BONUS.clear();
        PlayerImpl bob = server.join("Bob");
        give(Material.IRON_INGOT, "knowledgeaura", 1);
        server.consoleCommand("/pb ability give Alex xpleech 1");
        server.tick(20);
        // With both abilities held, 10 xp arrives as 13.
        assertEquals(13, server.xp(alex, 10).getAmount());
        // Bob, as a nearby player, has a 0.1 bonus recorded for him.
        assertEquals(0.1, KnowledgeAura.ACTIVE_BONUS.get(bob.getUniqueId()));
        KnowledgeAura.ACTIVE_BONUS.clear();
    }

    @Test
    void xpLeechBoostsXpAndSometimesTriplesItAtLevelThree() {
        KnowledgeAura.ACTIVE_BONUS.clear();
        give(Material.IRON_INGOT, "xpleech", 3);
        int got = 0;
        for (int i = 0; i < 500 && got != 45; i++) {
            got = server.xp(alex, 10).getAmount();
            // Level 3 turns 10 xp into 15, and sometimes triples that to 45; no other value is
            // allowed.
            assertTrue(got == 15 || got == 45, "got " + got);
        }
        assertEquals(45, got);
    }

    @Test
    void luckyBreakSometimesRewardsABreak() {
        give(Material.IRON_INGOT, "luckybreak", 1);
        for (int i = 0; i < 1500 && !alex.hasPotionEffect(PotionEffectType.LUCK); i++) breakFor(Material.STONE);
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.LUCK, 200, 0)));
    }

    @Test
    void precisionCritsAndAtLevelThreeAddsDrops() {
        give(Material.IRON_INGOT, "precision", 3);
        Entity golem = server.summon(EntityType.IRON_GOLEM, 2.5, 64, 0.5);
        double d = 0;
        for (int i = 0; i < 80 && d != 0.75; i++) {
            d = server.attack(alex, golem, 0.5).getDamage();
            // A 0.5 hit either lands as it is or crits at 1.5 times, giving 0.75.
            assertTrue(d == 0.5 || d == 0.75, "damage " + d);
        }
        assertEquals(0.75, d);
        int n = 0;
        // Level 3 sometimes doubles a stone drop to 2, and never goes higher.
        for (int i = 0; i < 140 && n != 2; i++) assertTrue((n = breakFor(Material.STONE)) <= 2);
        assertEquals(2, n);
    }

    @Test
    void treasureSenseMarksChestsEveryTenSeconds() {
        server.setblock(2, 63, 2, Material.CHEST, null);
        server.setblock(3, 64, 1, Material.CHEST, null);
        server.setblock(-1, 63, -1, Material.SPAWNER, null);
        give(Material.IRON_INGOT, "treasuresense", 1);
        server.tick(40);
        // The two chests give 12 particles, six per chest; the spawner is not marked.
        assertEquals(12, alex.particles().size());
        // The chest at 2, 63, 2 is marked at 2.5, 63, 2.5, and the second chest's particles start
        // at index 6.
        assertEquals(new Location(server.world(), 2.5, 63, 2.5), alex.particles().get(0));
        assertEquals(new Location(server.world(), 3.5, 64, 1.5), alex.particles().get(6));
    }
}
