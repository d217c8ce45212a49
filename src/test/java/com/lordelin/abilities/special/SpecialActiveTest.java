/*
 * Checks the special active abilities end to end on the inherited test server. Each test puts one
 * ability on Alex's held item with give and fires it with activate. The value activate returns is
 * compared with the cooldown in milliseconds. The test then asserts the potion effects,
 * attributes, damage, spawned entities or static maps the ability leaves behind.
 */
package com.lordelin.abilities.special;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;
import com.lordelin.core.PBAbility;

import standin.LivingImpl;
import standin.PlayerImpl;

class SpecialActiveTest extends ServerTest {

    @Test
    void berserkPulseBuffsNearbyPlayersAndSelf() {
        PlayerImpl bob = server.join("Bob");
        give(Material.IRON_INGOT, "berserkpulse", 1);
        assertEquals(60_000, activate("berserkpulse"));
        assertTrue(bob.getActivePotionEffects().containsAll(List.of(new PotionEffect(PotionEffectType.STRENGTH, 60, 1),
                new PotionEffect(PotionEffectType.SPEED, 60, 0))));
        // Alex must end with Strength alone, so the caster never receives the Speed half of the
        // pulse.
        assertEquals(List.of(new PotionEffect(PotionEffectType.STRENGTH, 60, 1)), List.copyOf(alex.getActivePotionEffects()));
    }

    @Test
    void celestialBondBondsWithANearbyPlayerAndSavesARallyPoint() {
        // BONDS is static and keeps entries from earlier tests, so it is emptied before the pair
        // is checked.
        CelestialBond.BONDS.clear();
        PlayerImpl bob = server.join("Bob");
        give(Material.IRON_INGOT, "celestialbond", 1);
        assertEquals(60_000, activate("celestialbond"));
        assertEquals(bob.getUniqueId(), CelestialBond.BONDS.get(alex.getUniqueId()));
        assertEquals(alex.getUniqueId(), CelestialBond.BONDS.get(bob.getUniqueId()));
        // The rally point is Alex's location at the moment of casting, stored under Bob's id.
        assertEquals(alex.getLocation(), CelestialBond.RESPAWN_POINTS.get(bob.getUniqueId()));
        // Bob is moved away and then killed with 30 fall damage, more than his full 20 health, so
        // the respawn must use the rally point rather than the place he died.
        server.tp(bob, 20, 64, 20, null, null);
        server.hurt(bob, DamageCause.FALL, 30);
        server.respawn(bob);
        assertEquals(alex.getLocation(), bob.getLocation(), "Bob comes back at the rally point");
    }

    @Test
    void eclipseFormClearsCooldownsAndEmpowersOtherAbilitiesForItsDuration() {
        give(Material.DIAMOND_SWORD, "eclipseform", 1);
        server.consoleCommand("/pb ability give Alex adrenaline 1");
        PBAbility adrenaline = plugin.registry().get("adrenaline").get();
        // A running 5 s cooldown on another ability lets the test see that casting Eclipse Form
        // clears it.
        plugin.cooldownManager().startCooldown(alex.getUniqueId(), adrenaline, 5000);
        assertEquals(1_800_000, activate("eclipseform"));
        assertFalse(plugin.cooldownManager().isOnCooldown(alex.getUniqueId(), adrenaline));
        Entity z = server.summon(EntityType.ZOMBIE, 2.5, 64, 0.5);
        server.attack(alex, z, 1.0); // level 1 x 1.6 rounds to 2
        // Speed for 40 ticks is Adrenaline's level 2 result, so the empowered level was applied to
        // the hit.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 40, 0)));
        // After 100 ticks the form has ended, and the same hit gives only the level 1 result of 30
        // ticks.
        server.tick(100);
        server.attack(alex, z, 1.0);
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 30, 0)));
    }

    @Test
    void rageModeAddsDamageWhileOnAndCoolsDownWhenTurnedOff() {
        give(Material.DIAMOND_SWORD, "ragemode", 1);
        Entity z = server.summon(EntityType.IRON_GOLEM, 2.5, 64, 0.5);
        // Turning Rage Mode on starts no cooldown, and the golem takes 8.4, which is the base 7
        // times 1.2.
        assertEquals(0, activate("ragemode"));
        assertEquals(8.4, server.attack(alex, z, null).getDamage(), 1e-9);
        // The second activation turns it off, starts the 10 s cooldown and brings damage back to
        // 7.
        assertEquals(10_000, activate("ragemode"));
        assertEquals(7, server.attack(alex, z, null).getDamage(), 1e-9);
    }

    @Test
    void summonerSpawnsAGolemForItsLifespan() {
        give(Material.IRON_INGOT, "summoner", 1);
        assertEquals(60_000, activate("summoner"));
        List<Entity> golems = server.world().getEntities().stream().filter(e -> e.getType() == EntityType.IRON_GOLEM).toList();
        assertEquals(1, golems.size());
        var golem = (LivingImpl.GolemImpl) golems.get(0);
        assertEquals("Alex's Golem", golem.getName());
        assertTrue(golem.isPlayerCreated());
        // The golem must still exist after 399 ticks and be gone on tick 400, so its lifespan is
        // exactly 400 ticks.
        server.tick(399);
        assertTrue(golem.isValid());
        server.tick(1);
        assertFalse(golem.isValid());
    }

    @Test
    void voidPactSacrificesMaxHealthToHurtNearbyUntilReequipped() {
        give(Material.IRON_INGOT, "voidpact", 2);
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 3.5, 64, 0.5);
        assertEquals(260_000, activate("voidpact"));
        // At level 2 the pact takes 2 max health, from 20 to 18. It also deals 3 to the zombie 3
        // blocks away, from 20 to 17.
        assertEquals(18, alex.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
        assertEquals(17, z.getHealth(), 1e-9);
        // Moving to slot 1 and back to slot 0 re-equips the item, which restores the full 20.
        server.slot(alex, 1);
        server.slot(alex, 0);
        assertEquals(20, alex.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
    }

    @Test
    void wraithformTurnsInvisibleAndReducesProjectileDamage() {
        give(Material.IRON_INGOT, "wraithform", 1);
        assertEquals(40_000, activate("wraithform"));
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.INVISIBILITY, 100, 0)));
        Entity arrow = server.summon(EntityType.ARROW, 3.5, 65, 0.5);
        // A 10-damage arrow lands for 7, a 30% cut, while the 3-damage zombie hit below is
        // unchanged, so only projectiles are reduced.
        assertEquals(7, server.attack(arrow, alex, 10.0).getDamage(), 1e-9);
        Entity z = server.summon(EntityType.ZOMBIE, 2.5, 64, 0.5);
        assertEquals(3, server.attack(z, alex, 3.0).getDamage(), 1e-9);
    }
}
