/*
 * Checks the core rules that CooldownManager, EffectiveLevelService and AbilityRegistry apply,
 * against the plugin that ServerTest starts, with every test acting on the player alex. The
 * cooldown tests start, shorten and rank cooldowns and show how floors and filters shape the
 * result. The level test stacks bonuses from a held sword and a worn helmet. The registry test
 * covers duplicate keys, lookup in any case and closest-key suggestions. Remaining milliseconds
 * are rounded to whole seconds because some time passes between starting a cooldown and reading
 * it.
 */
package com.lordelin.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;
import com.lordelin.abilities.special.EclipseForm;

class CoreRulesTest extends ServerTest {

    /**
     * orElseThrow fails the test at once if the key is not registered.
     */
    private PBAbility a(String key) { return plugin.registry().get(key).orElseThrow(); }

    @Test
    void cooldownStartsAtItsDurationButNeverBelowItsFloor() {
        CooldownManager cd = plugin.cooldownManager();
        UUID id = alex.getUniqueId();
        // Dash keeps the 5000 ms it was given, while timeloop, started with only 1000 ms, reports
        // a total of 240000 ms, so its floor lifts a short duration.
        cd.startCooldown(id, a("dash"), 5000);
        cd.startCooldown(id, a("timeloop"), 1000);
        long left = cd.remainingMs(id, a("dash"));
        assertTrue(left > 4000 && left <= 5000, "remaining " + left);
        assertEquals(5000, cd.totalMs(id, a("dash")));
        assertEquals(240000, cd.totalMs(id, a("timeloop")));
        assertTrue(cd.isOnCooldown(id, a("timeloop")));
        // Blink is never started, so the manager has no entry for it.
        assertFalse(cd.isOnCooldown(id, a("blink")));
    }

    @Test
    void reduceCooldownsHonoursFiltersExemptionsAndFloors() {
        CooldownManager cd = plugin.cooldownManager();
        UUID id = alex.getUniqueId();
        // A one-element array lets the anonymous ability below read a floor that the test changes
        // later; a plain local would have to be effectively final.
        long[] floor = {8000};
        PBAbility floored = new PBAbility("testfloor", "Test Floor", Category.DEFENSE, TriggerType.ACTIVE) {
            @Override public long cooldownFloorMs() { return floor[0]; }
        };
        // Registered so that the registry passed to reduceCooldowns can resolve this key.
        plugin.registry().register(floored);
        for (String k : List.of("barrier", "disruption", "fortify")) cd.startCooldown(id, a(k), 20000);
        cd.startCooldown(id, a("timeloop"), 250000);
        cd.startCooldown(id, floored, 12000);
        // Only barrier drops from 20 s to 15 s, and disruption and fortify stay at 20 s; the
        // unfiltered call below clears them, so it is this DEFENSE/ACTIVE filter that skips them.
        // The floored ability would fall to 7 s but stops at its 8 s floor.
        cd.reduceCooldowns(id, 5000, Category.DEFENSE, TriggerType.ACTIVE, plugin.registry());
        assertEquals(15, Math.round(cd.remainingMs(id, a("barrier")) / 1000.0));
        assertEquals(20, Math.round(cd.remainingMs(id, a("disruption")) / 1000.0));
        assertEquals(20, Math.round(cd.remainingMs(id, a("fortify")) / 1000.0));
        assertEquals(8, Math.round(cd.remainingMs(id, floored) / 1000.0));
        // With a null category and trigger nothing is filtered out, so 60 s clears barrier,
        // disruption and fortify entirely (totalMs 0). Timeloop still has 250 s left, so the
        // reduction leaves it untouched.
        cd.reduceCooldowns(id, 60000, null, null, plugin.registry());
        assertEquals(0, cd.totalMs(id, a("barrier")) + cd.totalMs(id, a("disruption")) + cd.totalMs(id, a("fortify")));
        assertEquals(8, Math.round(cd.remainingMs(id, floored) / 1000.0));
        assertEquals(250, Math.round(cd.remainingMs(id, a("timeloop")) / 1000.0));
        // The floor now exceeds the 8 s that remain, and the next reduction must neither shorten
        // nor raise them.
        floor[0] = 20000;
        cd.reduceCooldowns(id, 1000, null, null, plugin.registry());
        assertEquals(8, Math.round(cd.remainingMs(id, floored) / 1000.0), "less left than the floor: never lengthened");
    }

    @Test
    void mostRelevantIsTheSoonestActiveCooldownTheFilterAccepts() {
        CooldownManager cd = plugin.cooldownManager();
        UUID id = alex.getUniqueId();
        cd.startCooldown(id, a("barrier"), 9000);
        cd.startCooldown(id, a("dash"), 3000);
        cd.startCooldown(id, a("blink"), 6000);
        // A zero-length cooldown does not count as active, so a filter that accepts only
        // disruption finds nothing.
        cd.startCooldown(id, a("disruption"), 0);
        // The cooldown that ends soonest wins: dash at 3 s beats blink at 6 s and barrier at 9 s,
        // and excluding dash leaves blink.
        assertEquals("dash", cd.mostRelevant(id, k -> true).orElseThrow().getKey());
        assertEquals("blink", cd.mostRelevant(id, k -> !k.equals("dash")).orElseThrow().getKey());
        assertTrue(cd.mostRelevant(id, "disruption"::equals).isEmpty());
        // A player with no cooldowns gives an empty Optional, not an error.
        assertTrue(cd.mostRelevant(UUID.randomUUID(), k -> true).isEmpty());
    }

    @Test
    void effectiveLevelAddsThenMultipliesThenRoundsAndClamps() {
        // This map is shared across tests, so an entry left by an earlier test could change the
        // computed levels.
        EclipseForm.ACTIVE_UNTIL.remove(alex.getUniqueId());
        ItemStack sword = give(Material.DIAMOND_SWORD, "arcaneinfusion", 3);
        server.consoleCommand("/pb ability give Alex ascension 10");
        ItemStack helmet = server.wear(alex, EquipmentSlot.HEAD, Material.DIAMOND_HELMET);
        for (String k : List.of("runicpower", "fortify", "windstep", "juggernaut")) plugin.itemStorage().setAbility(helmet, a(k), 3);
        EffectiveLevelService levels = plugin.effectiveLevelService();
        assertEquals(18, levels.effectiveLevel(alex, sword, a("ascension"), 10), "(10 + 3) * 1.36 = 17.68");
        // At base 15 the product would round to 24, but the result is clamped to 19, the same cap
        // AbilityItemStorageTest shows for special abilities. A base of 0 stays 0 even though
        // bonuses are equipped.
        assertEquals(19, levels.effectiveLevel(alex, sword, a("ascension"), 15), "(15 + 3) * 1.36 = 24.48");
        assertEquals(0, levels.effectiveLevel(alex, sword, a("ascension"), 0));
        var zombie = server.summon(EntityType.ZOMBIE, 1.5, 64, 0.5);
        // The same 1.36 multiplier scales a 7-damage melee hit on the zombie.
        assertEquals(7 * 1.36, server.attack(alex, zombie, null).getDamage(), 1e-9);
    }

    @Test
    void registryRefusesDuplicateKeysLooksUpAnyCaseAndSuggestsShortestFirst() {
        AbilityRegistry r = plugin.registry();
        // VoidTouch differs from the registered voidtouch only in case, yet registering it throws
        // and the count stays at 139, so keys are compared ignoring case.
        assertThrows(IllegalStateException.class,
                () -> r.register(new PBAbility("VoidTouch", "Copy", Category.COMBAT, TriggerType.PASSIVE) {}));
        assertEquals(139, r.size());
        assertEquals("Void Touch", r.get("VOIDTOUCH").orElseThrow().displayName());
        // The two eight-letter matches come before the nine-letter souldrain, and the upper-case
        // query still matches.
        assertEquals(List.of("soulrend", "soullink", "souldrain"), r.suggestClosest("SOUL", 3));
        // Keys that are prefixes of the query also match, and only two come back although the
        // limit is 5, because only two match.
        assertEquals(List.of("echo", "echostrike"), r.suggestClosest("echostrikes", 5));
    }
}
