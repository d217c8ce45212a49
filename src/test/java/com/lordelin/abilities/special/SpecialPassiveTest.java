/*
 * Checks the special passive abilities, which act without activation: on hits, kills, deaths,
 * logins, block breaks, or over ticks while the item is held. Each test gives Alex an item with
 * the ability and drives the inherited server through attacks, damage, teleports, slot changes or
 * ticks. It then asserts the resulting damage, attributes, effects, positions or entities.
 * Abilities that trigger only some of the time are tested with a bounded loop that stops at the
 * first success, then asserts that success happened.
 */
package com.lordelin.abilities.special;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;

import standin.LivingImpl;
import standin.PlayerImpl;

class SpecialPassiveTest extends ServerTest {

    /**
     * Spawns a fresh zombie at 2.5, 64, 0.5, two blocks from Alex's start at 0.5, 64, 0.5, close
     * enough to be hit or reached by bursts.
     */
    private LivingEntity zombie() { return (LivingEntity) server.summon(EntityType.ZOMBIE, 2.5, 64, 0.5); }

    @Test
    void ascensionAddsTwoPercentPerLevelAndLevelsUpEveryFiftyUses() {
        give(Material.DIAMOND_SWORD, "ascension", 1);
        server.consoleCommand("/pb ability give Alex adrenaline 1");
        Entity golem = server.summon(EntityType.IRON_GOLEM, 2.5, 64, 0.5);
        // Level 1 adds 2%, so a 1.0 hit lands as 1.02.
        assertEquals(1.02, server.attack(alex, golem, 1.0).getDamage(), 1e-9);
        // The loop adds 49 hits to the first one, making the 50 uses that raise the level.
        for (int i = 1; i < 50; i++) server.attack(alex, golem, 1.0);
        assertTrue(alex.messages().contains("Ascension has leveled up to II!"));
        // At level II the bonus is 4%, so 1.0 becomes 1.04.
        assertEquals(1.04, server.attack(alex, golem, 1.0).getDamage(), 1e-9);
    }

    @Test
    void arcaneInfusionAddsLevelsToTheOtherAbility() {
        give(Material.DIAMOND_SWORD, "arcaneinfusion", 2);
        server.consoleCommand("/pb ability give Alex adrenaline 1");
        server.attack(alex, zombie(), null);
        // Speed II for 50 ticks is Adrenaline's level 3 result, so Arcane Infusion at level 2
        // added two levels to Adrenaline's one.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 50, 1)));
    }

    @Test
    void runicPowerMultipliesLevelsPerOtherAbilityOnTheItem() {
        give(Material.DIAMOND_SWORD, "runicpower", 3);
        server.consoleCommand("/pb ability give Alex adrenaline 2");
        server.consoleCommand("/pb ability give Alex quickdraw 1");
        server.consoleCommand("/pb ability give Alex catalyst 1");
        server.attack(alex, zombie(), null); // 2 x 1.36 rounds to 3
        // The raised level of 3 shows as Adrenaline's level 3 output, Speed II for 50 ticks.
        assertTrue(alex.getActivePotionEffects().contains(new PotionEffect(PotionEffectType.SPEED, 50, 1)));
    }

    @Test
    void beastmasterBoostsOwnTamedPets() {
        give(Material.IRON_INGOT, "beastmaster", 1);
        var wolf = (LivingImpl.TameableImpl) server.summon(EntityType.WOLF, 5.5, 64, 0.5);
        // Only a wolf owned by Alex is boosted; the wild wolf below is the control.
        wolf.setOwner(alex);
        LivingEntity wild = (LivingEntity) server.summon(EntityType.WOLF, 3.5, 64, 0.5);
        server.tick(20);
        // Each stat rises 15% at level 1: attack goes from 4 to 4.6, speed from 0.3 to 0.345, and
        // max health from 40 to 46.
        assertEquals(4.6, wolf.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
        assertEquals(0.345, wolf.getAttribute(Attribute.MOVEMENT_SPEED).getValue(), 1e-9);
        assertEquals(46, wolf.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
        assertEquals(4, wild.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
        // At 40 blocks the wolf is out of range, and the next 20-tick check takes the boost off.
        server.tp(wolf, 40.5, 64, 0.5, null, null);
        server.tick(20);
        assertEquals(4, wolf.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
        server.tp(wolf, 5.5, 64, 0.5, null, null);
        server.tick(20);
        // Switching to slot 1 removes the boost at once, without waiting for a tick.
        server.slot(alex, 1);
        assertEquals(40, wolf.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9);
        server.slot(alex, 0);
        server.tick(20);
        // Removing the ability from the item after re-equipping and a tick must also leave no
        // boost behind.
        server.consoleCommand("/pb ability remove Alex beastmaster");
        assertEquals(40, wolf.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-9, "taken off the item");
    }

    @Test
    void destinyGivesAnEndlessEffectOnLogin() {
        give(Material.IRON_INGOT, "destiny", 1);
        // Quitting and rejoining fires the login that grants the effect.
        server.quit(alex);
        server.join("Alex");
        List<PotionEffect> fx = List.copyOf(alex.getActivePotionEffects());
        assertEquals(1, fx.size());
        PotionEffectType t = fx.get(0).getType();
        assertTrue(t == PotionEffectType.SPEED || t == PotionEffectType.STRENGTH);
        // The effect has amplifier 0 and lasts Integer.MAX_VALUE ticks, so it does not run out.
        assertEquals(new PotionEffect(t, Integer.MAX_VALUE, 0), fx.get(0));
        assertEquals("Destiny grants you: " + t.getKey().getKey(), alex.lastActionBar());
        // Twenty more relogs still leave a single effect, so repeated grants do not pile up.
        for (int i = 0; i < 20; i++) { server.quit(alex); server.join("Alex"); }
        assertEquals(1, alex.getActivePotionEffects().size());
    }

    @Test
    void eternalFlameHitsBurningTargetsHarderAndKeepsThemBurning() {
        give(Material.DIAMOND_SWORD, "eternalflame", 3);
        LivingEntity z = zombie();
        z.setFireTicks(40);
        // At level 3 a burning target takes 7.7, the base 7 raised by 10%.
        assertEquals(7.7, server.attack(alex, z, null).getDamage(), 1e-9);
        server.tick(200);
        // The zombie was lit for only 40 ticks, yet it still burns 200 ticks later.
        assertTrue(z.getFireTicks() > 0);
    }

    @Test
    void guardianSpiritLeavesOneHealthThenRecharges() {
        give(Material.IRON_INGOT, "guardianspirit", 1);
        // 30 lava damage exceeds Alex's 20 health, so without the ability this hit would kill.
        server.hurt(alex, DamageCause.LAVA, 30);
        assertEquals(1, alex.getHealth(), 1e-9);
        // A second lethal hit straight after is not saved.
        server.hurt(alex, DamageCause.LAVA, 30);
        assertTrue(alex.isDead());
    }

    @Test
    void phoenixRevivesWithHealthEffectsAndBurst() {
        give(Material.IRON_INGOT, "phoenix", 3);
        LivingEntity z = zombie();
        server.hurt(alex, DamageCause.LAVA, 30);
        // At level 3 Phoenix revives Alex at 16 health and adds Regeneration II for 100 ticks and
        // Absorption II for 200 ticks. Its burst takes 6 off the nearby zombie, from 20 to 14.
        assertEquals(16, alex.getHealth(), 1e-9);
        assertTrue(alex.getActivePotionEffects().containsAll(List.of(new PotionEffect(PotionEffectType.REGENERATION, 100, 1),
                new PotionEffect(PotionEffectType.ABSORPTION, 200, 1))));
        assertEquals(14, z.getHealth(), 1e-9);
        // The revive does not fire again for an immediate second death.
        server.hurt(alex, DamageCause.LAVA, 30);
        assertTrue(alex.isDead());
    }

    @Test
    void timeLoopRestoresTheOldestSnapshotInsteadOfDying() {
        give(Material.IRON_INGOT, "timeloop", 1);
        alex.getInventory().setItem(5, new ItemStack(Material.CARROT, 3));
        // During these 20 ticks the state is recorded: start position, full health, three carrots
        // in slot 5 and no effects.
        server.tick(20);
        // Each change from here to the lethal hit is undone by the rewind.
        server.tp(alex, 8.5, 64, 8.5, null, null);
        alex.damage(10);
        alex.getInventory().addItem(new ItemStack(Material.DIRT, 1));
        alex.getInventory().removeItem(new ItemStack(Material.CARROT, 1));
        server.effect(alex, PotionEffectType.SPEED, 30, 0);
        server.hurt(alex, DamageCause.LAVA, 30);
        assertEquals(new Location(server.world(), 0.5, 64, 0.5), alex.getLocation());
        assertEquals(20, alex.getHealth(), 1e-9);
        // The dirt added above is gone from slot 1 again.
        assertNull(alex.getInventory().getItem(1));
        assertEquals(new ItemStack(Material.CARROT, 3), alex.getInventory().getItem(5));
        assertFalse(alex.hasPotionEffect(PotionEffectType.SPEED));
        // The loop does not fire twice in a row.
        server.hurt(alex, DamageCause.LAVA, 30);
        assertTrue(alex.isDead());
    }

    @Test
    void timeLoopRestoresHealthNoHigherThanTheMaximumNow() {
        give(Material.IRON_INGOT, "timeloop", 1);
        server.consoleCommand("/pb ability give Alex voidpact 1");
        server.tick(20);
        // Void Pact lowers max health to 18 after the state at 20 health was recorded, so the
        // restored health is clamped to 18.
        activate("voidpact");
        server.hurt(alex, DamageCause.LAVA, 30);
        assertEquals(18, alex.getHealth(), 1e-9);
    }

    @Test
    void timeLoopRewindsNoFurtherThanTenSeconds() {
        give(Material.IRON_INGOT, "timeloop", 1);
        server.tick(20);
        // Slot 1 takes the item out of hand, so nothing is recorded while Alex moves away.
        server.slot(alex, 1);
        server.tp(alex, 8.5, 64, 8.5, null, null);
        // 400 ticks is 20 seconds, past the 10-second window, so the state recorded at the start
        // is too old to use.
        server.tick(400);
        server.slot(alex, 0);
        server.tick(20);
        server.hurt(alex, DamageCause.LAVA, 30);
        // Only the state recorded after re-equipping remains, so Alex stays at 8.5, 64, 8.5.
        assertEquals(new Location(server.world(), 8.5, 64, 8.5), alex.getLocation());
    }

    @Test
    void magnetismPullsDroppedItemsTowardThePlayer() {
        give(Material.IRON_INGOT, "magnetism", 1);
        Entity item = server.world().dropItemNaturally(new Location(server.world(), 3, 63, 0), new ItemStack(Material.DIRT, 1));
        server.tick(20);
        // The expected velocity points from the item toward the player and has length 0.25.
        Vector want = new Vector(-3, 0.5, 0).normalize().multiply(0.25);
        assertEquals(0, item.getVelocity().subtract(want).length(), 1e-9);
    }

    @Test
    void necromancyRaisesANamedServantThatHuntsMonsters() {
        give(Material.DIAMOND_SWORD, "necromancy", 3);
        PlayerImpl bob = server.join("Bob");
        for (int i = 0; i < 20; i++) { server.attack(alex, bob, 50.0); server.respawn(bob); }
        List<Entity> servants = List.of();
        // Kills up to 60 fresh zombies and stops once two entities carry the servant name.
        for (int i = 0; i < 60 && servants.size() < 2; i++) {
            server.attack(alex, zombie(), 50.0);
            servants = server.world().getEntities().stream().filter(e -> e.getName().equals("Alex's Servant")).toList();
        }
        Entity servant = servants.get(0);
        assertEquals(EntityType.ZOMBIE, servant.getType());
        server.tick(20);
        // With no monster nearby, the servant has no target.
        assertNull(((Mob) servant).getTarget());
        Entity foe = server.summon(EntityType.SKELETON, 8.5, 64, 0.5);
        server.tick(20);
        // A skeleton spawned nearby becomes the servant's target within 20 ticks.
        assertEquals(foe, ((Mob) servant).getTarget());
    }

    @Test
    void quantumBreakSometimesRewardsABreak() {
        give(Material.IRON_INGOT, "quantumbreak", 1);
        ItemStack diamond = new ItemStack(Material.DIAMOND, 1);
        // Stops at the first diamond or after 1000 breaks.
        for (int i = 0; i < 1000 && !alex.getInventory().containsAtLeast(diamond, 1); i++) {
            server.breakBlock(alex, server.setblock(1, 64, 1, Material.STONE, null));
        }
        assertTrue(alex.getInventory().containsAtLeast(diamond, 1));
        // Any effect present must be Strength II for 400 ticks; allMatch also holds when there are
        // none.
        assertTrue(alex.getActivePotionEffects().stream().allMatch(e -> e.equals(new PotionEffect(PotionEffectType.STRENGTH, 400, 1))));
    }
}
