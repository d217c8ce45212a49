/*
 * Checks the utility active abilities. Each test puts an ability on Alex's held item and fires it
 * with activate. It compares the returned cooldown in milliseconds, then asserts effects, drops,
 * messages, position, static maps or velocities. SoulLink.LINKS is static, so its test clears it
 * before and after.
 */
package com.lordelin.abilities.utility;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;

import standin.EntityImpl;
import standin.PlayerImpl;

class UtilityActiveTest extends ServerTest {

    @Test
    void echoRecastsTheLastActiveAbilityAtAShareOfItsLevel() {
        give(Material.IRON_INGOT, "overcharge", 3);
        activate("overcharge");
        // Removing Overcharge's effects leaves a clean state, so any Speed seen next comes from
        // Echo.
        alex.getActivePotionEffects().forEach(e -> alex.removePotionEffect(e.getType()));
        // Slot 1 takes a new item for Echo, so Overcharge is not on the item in hand when Echo is
        // cast.
        server.slot(alex, 1);
        give(Material.IRON_INGOT, "echo", 1);
        assertEquals(15_000, activate("echo"));
        // Speed II for 160 ticks is Overcharge's level 1 result, so Echo at level 1 recast the
        // level 3 cast at level 1.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 160, 1)));
    }

    @Test
    void fortuneSurgeAddsOreDropsUntilItEnds() {
        give(Material.DIAMOND_PICKAXE, "fortunesurge", 1);
        assertEquals(60_000, activate("fortunesurge"));
        // n starts at 1 so the loop runs, and the loop stops once a break drops more than one
        // item.
        int n = 1;
        for (int i = 0; i < 30 && n == 1; i++) {
            server.breakBlock(alex, server.setblock(1, 64, 1, Material.COAL_ORE, null));
            List<Entity> all = server.world().getEntities();
            // The newest entity is the drop from this break, and a surged drop never exceeds 3.
            assertTrue((n = ((EntityImpl.ItemEntity) all.get(all.size() - 1)).getItemStack().getAmount()) <= 3);
        }
        assertTrue(n > 1);
        // Within 400 ticks the surge has ended and its entry is gone from the static map.
        server.tick(400);
        assertFalse(FortuneSurge.ACTIVE_SURGE.containsKey(alex.getUniqueId()));
    }

    @Test
    void huntersMarkReportsTheTargetAndAtLevelThreeWeakensIt() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 4.5);
        // Facing yaw 0 points Alex along +z, putting the zombie four blocks straight ahead for the
        // mark to find.
        server.tp(alex, 0.5, 64, 0.5, 0f, 0f);
        give(Material.IRON_INGOT, "huntersmark", 3);
        assertEquals(20_000, activate("huntersmark"));
        assertEquals("Marked Zombie — HP: 20.0 | Armor: 2.0", alex.messages().get(alex.messages().size() - 1));
        // Level 3 weakens the target, so a 10-damage hit lands for 11.
        assertEquals(11, server.attack(alex, z, 10.0).getDamage(), 1e-9);
    }

    @Test
    void overchargeGivesFourBuffs() {
        give(Material.IRON_INGOT, "overcharge", 1);
        assertEquals(45_000, activate("overcharge"));
        assertTrue(alex.getActivePotionEffects().containsAll(List.of(new PotionEffect(PotionEffectType.SPEED, 160, 1),
                new PotionEffect(PotionEffectType.RESISTANCE, 160, 0), new PotionEffect(PotionEffectType.HASTE, 160, 1),
                new PotionEffect(PotionEffectType.STRENGTH, 160, 0))));
    }

    @Test
    void recallMarksThenTeleportsBackUntilTheMarkExpires() {
        give(Material.IRON_INGOT, "recall", 1);
        assertEquals(8_000, activate("recall"));
        server.op(alex); // skips the cooldown from here on
        server.tp(alex, 20.5, 70, 20.5, null, null);
        activate("recall");
        // With a mark set, the next activation teleports Alex back to it.
        assertEquals(new Location(server.world(), 0.5, 64, 0.5), alex.getLocation());
        server.tick(1200);
        // After 1200 ticks a new mark is set, and it is still honoured after another 1200 ticks,
        // so the first mark's timer does not clear it.
        activate("recall");
        server.tick(1200);
        server.tp(alex, 20.5, 70, 20.5, null, null);
        activate("recall");
        assertEquals(0.5, alex.getLocation().getX(), "a new mark outlives the old one's timer");
        activate("recall");
        // This mark is left for 2400 ticks, long enough to expire, so the next activation sets a
        // mark rather than teleporting.
        server.tick(2400);
        server.tp(alex, 20.5, 70, 20.5, null, null);
        activate("recall");
        assertEquals(20.5, alex.getLocation().getX());
    }

    @Test
    void soulLinkSharesPositiveEffectsAndHealing() {
        SoulLink.LINKS.clear();
        PlayerImpl bob = server.join("Bob");
        give(Material.IRON_INGOT, "soullink", 1);
        assertEquals(30_000, activate("soullink"));
        assertEquals(List.of("Soul linked with Alex."), bob.messages());
        // The 10 passed here shows up on Bob as 200 ticks.
        server.effect(alex, PotionEffectType.SPEED, 10, 0);
        server.effect(alex, PotionEffectType.POISON, 10, 0);
        // Only the positive Speed reaches Bob; the Poison is not shared.
        assertEquals(List.of(new PotionEffect(PotionEffectType.SPEED, 200, 0)), List.copyOf(bob.getActivePotionEffects()));
        alex.setHealth(10);
        bob.setHealth(10);
        server.heal(alex, 4);
        // Healing Alex by 4 heals Bob by 1, a quarter of the amount.
        assertEquals(11, bob.getHealth(), 1e-9);
        // Cleared again so the link does not reach later tests.
        SoulLink.LINKS.clear();
    }

    @Test
    void timeWarpSlowsEntitiesAndProjectilesAround() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 3.5, 64, 0.5);
        Entity arrow = server.summon(EntityType.ARROW, 2.5, 65, 0.5);
        arrow.setVelocity(new Vector(1, 0, 0));
        give(Material.IRON_INGOT, "timewarp", 1);
        assertEquals(22_000, activate("timewarp"));
        server.tick(80);
        // After 80 ticks the zombie has Slowness II, while Alex, the caster, has none.
        assertEquals(1, z.getActivePotionEffects().iterator().next().getAmplifier());
        assertFalse(alex.hasPotionEffect(PotionEffectType.SLOWNESS));
        // The arrow's velocity has fallen from 1 to 1/64 along x.
        assertEquals(new Vector(1 / 64.0, 0, 0), arrow.getVelocity());
        server.tick(20);
        // By tick 100 the slowness has worn off.
        assertFalse(z.hasPotionEffect(PotionEffectType.SLOWNESS));
    }
}
