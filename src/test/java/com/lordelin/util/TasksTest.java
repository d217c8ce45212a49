/*
 * Tests repeating tasks that run on server ticks: the cooldown display on the action bar, bleeding
 * damage, keeping marked mobs on fire, and target selection by necromancy servants. Each test
 * triggers an ability, advances the clock with tick and reads the state the task changed.
 */
package com.lordelin.util;

import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.junit.jupiter.api.Test;

class TasksTest extends ServerTest {

    @Test
    void cooldownDisplayShowsTheBarThenReady() {
        give(Material.EMERALD, "masssmelt", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        server.tick(2);
        // Just after activation the display shows the ability name and 20 ░ segments.
        assertEquals("Mass Smelt " + "░".repeat(20), alex.lastActionBar());
        plugin.cooldownManager().clearCooldown(alex.getUniqueId(), plugin.registry().get("masssmelt").orElseThrow());
        server.tick(2);
        // Once the cooldown is cleared, the next display update shows ready.
        assertEquals("✔ READY", alex.lastActionBar());
    }

    @Test
    void bleedTrackerHurtsABleedingMobOnlyWhenItMoves() {
        give(Material.EMERALD, "hemorrhage", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 2, 64, 0);
        server.attack(alex, zombie, 1.0);
        server.tick(5);
        // The 1-damage hit leaves the zombie at 19, and a mob that stays put takes no bleed
        // damage.
        assertEquals(19, zombie.getHealth());
        server.tp(zombie, 3, 64, 0, null, null);
        server.tick(5);
        // After the zombie moves, bleeding takes another 0.8.
        assertEquals(18.2, zombie.getHealth(), 1e-9);
    }

    @Test
    void eternalFlameRefresherKeepsAMarkedMobBurning() {
        give(Material.EMERALD, "eternalflame", 1);
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 2, 64, 0);
        // Starting at 30 means the top-up only comes after the fire has burned down.
        zombie.setFireTicks(30);
        server.attack(alex, zombie, 1.0);
        server.tick(20);
        assertEquals(100 - 1, zombie.getFireTicks(), "topped up at 20 ticks or less, then burnt one tick");
    }

    @Test
    void necromancyServantsTargetANearbyMonster() {
        give(Material.EMERALD, "necromancy", 3);
        Mob servant = null;
        // Kills zombies with 100-damage hits until one is raised as "Alex's Servant", trying at
        // most 30 times, since the loop allows a kill to raise no servant.
        for (int i = 0; i < 30 && servant == null; i++) {
            server.attack(alex, server.summon(EntityType.ZOMBIE, 3, 64, 0), 100.0);
            servant = (Mob) server.world().getEntities().stream().filter(e -> e.getName().equals("Alex's Servant")).findFirst().orElse(null);
        }
        assertNotNull(servant);
        Entity enemy = server.summon(EntityType.ZOMBIE, 8, 64, 0);
        // Within 20 ticks the servant picks the new zombie at x 8 as its target.
        server.tick(20);
        assertEquals(enemy, servant.getTarget());
    }
}
