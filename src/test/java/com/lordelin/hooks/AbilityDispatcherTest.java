/*
 * Exercises how the plugin runs the abilities on a player's held item and worn armour in response
 * to hits, incoming damage and the sneak-and-use gesture. Each test sets up state through server
 * helpers and /pb console commands. It then reads damage values, action-bar text, console output
 * or cooldowns. The damage numbers show the order in which effects apply, and the cooldown checks
 * show that each ability keeps its own cooldown. Changes to abilities.yml are applied through /pb
 * reload.
 */
package com.lordelin.hooks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;
import com.lordelin.abilities.combat.Disruption;

import standin.PlayerImpl;

class AbilityDispatcherTest extends ServerTest {

    /**
     * Sneaking and then using with nothing targeted is the gesture that fires active abilities,
     * and sneak stays on afterwards.
     */
    private void activate(PlayerImpl p) {
        server.sneak(p, true);
        server.use(p, null);
    }

    @Test
    void handAndArmourAbilitiesRunInKeyOrder() {
        give(Material.DIAMOND_SWORD, "voidtouch", 1);
        plugin.itemStorage().setAbility(server.wear(alex, EquipmentSlot.HEAD, Material.DIAMOND_HELMET),
                plugin.registry().get("phantomedge").orElseThrow(), 1);
        Entity zombie = server.summon(EntityType.ZOMBIE, 1.5, 64, 0.5);
        // Multiplying first and then adding gives 7 × 1.125 + 1 = 8.875, while the other order
        // would give (7 + 1) × 1.125 = 9. So phantomedge, on the helmet, runs before voidtouch, on
        // the sword, in key order and not hand before armour.
        assertEquals(7 * 1.125 + 1, server.attack(alex, zombie, null).getDamage(), 1e-9, "phantomedge before voidtouch");
    }

    @Test
    void eachActiveOnTheItemFiresOnceAndOnlyWhenItsOwnCooldownIsOver() {
        give(Material.DIAMOND_SWORD, "withering", 1);
        server.consoleCommand("/pb ability give Alex dash 1");
        LivingEntity zombie = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        activate(alex);
        // Each dash shows up as one "Alex velocity" line in the server output.
        assertEquals(1, server.output().stream().filter(l -> l.startsWith("Alex velocity")).count(), "one dash");
        assertTrue(zombie.hasPotionEffect(PotionEffectType.WITHER));
        zombie.removePotionEffect(PotionEffectType.WITHER);
        // Only dash's cooldown is cleared, so the second activation tells the two abilities'
        // cooldowns apart.
        plugin.cooldownManager().clearCooldown(alex.getUniqueId(), plugin.registry().get("dash").orElseThrow());
        activate(alex);
        assertEquals(2, server.output().stream().filter(l -> l.startsWith("Alex velocity")).count());
        assertFalse(zombie.hasPotionEffect(PotionEffectType.WITHER), "withering is still cooling down");
    }

    @Test
    void abilitiesDisabledInAbilitiesYmlAreSkippedAfterReload() throws Exception {
        give(Material.DIAMOND_SWORD, "voidtouch", 1);
        server.consoleCommand("/pb ability give Alex phantomedge 1");
        server.consoleCommand("/pb ability give Alex barrier 1");
        // Disables voidtouch and sets barrier's level 1 cooldown to 3 s, and the reload below is
        // what reads the file.
        Files.writeString(plugin.getDataFolder().toPath().resolve("abilities.yml"),
                "abilities:\n  voidtouch:\n    enabled: false\n  barrier:\n    level1:\n      cooldown-seconds: 3\n");
        server.consoleCommand("/pb reload");
        assertEquals("Reloaded 139 abilities.", lastConsoleMessage());
        Entity zombie = server.summon(EntityType.ZOMBIE, 1.5, 64, 0.5);
        // With voidtouch skipped, only phantomedge's ×1.125 remains on the sword.
        assertEquals(7 * 1.125, server.attack(alex, zombie, null).getDamage(), 1e-9);
        activate(alex);
        // The total is the 3 s from the file, not barrier's default.
        assertEquals(3000, plugin.cooldownManager().totalMs(alex.getUniqueId(), plugin.registry().get("barrier").orElseThrow()));
    }

    @Test
    void aCancelledHitIsBlockedAndAModifiedOneLowered() {
        give(Material.DIAMOND_SWORD, "barrier", 1);
        server.op(alex);
        activate(alex);
        // The first activation blocks a 5-damage hit completely, so health stays at the full 20.
        assertTrue(server.hurt(alex, DamageCause.ENTITY_ATTACK, 5).isCancelled());
        assertEquals(20, alex.getHealth());
        activate(alex);
        // A hit above the cap still lands, lowered rather than cancelled.
        assertFalse(server.hurt(alex, DamageCause.ENTITY_ATTACK, 25).isCancelled());
        assertEquals(15, alex.getHealth(), 1e-9, "25 less the level 1 cap of 20");
    }

    @Test
    void disruptedPlayersCannotActivateAndDisruptionCoolsDown() {
        PlayerImpl bob = server.join("Bob");
        server.hold(bob, Material.DIAMOND_SWORD, -1);
        server.consoleCommand("/pb ability give Bob disruption 1");
        // Bob stands 2 blocks along x from Alex at yaw 90, which faces -x according to
        // Location.getDirection, so the disruption he fires reaches Alex.
        server.tp(bob, 2.5, 64, 0.5, 90f, 0f);
        give(Material.DIAMOND_SWORD, "barrier", 1);
        activate(bob);
        activate(alex);
        // The action bar was set during activate, so clearing this shared map now does not affect
        // the check below and keeps later tests undisrupted.
        Disruption.DISABLED_UNTIL.remove(alex.getUniqueId());
        assertTrue(alex.lastActionBar().matches("Abilities disrupted: (2\\.0|1\\.\\d)s"), alex.lastActionBar());
        // An activation that disruption blocks does not start barrier's cooldown.
        assertFalse(plugin.cooldownManager().isOnCooldown(alex.getUniqueId(), plugin.registry().get("barrier").orElseThrow()));
        activate(bob);
        // Bob's second try reports disruption's own cooldown, between 15.0 s and 16.9 s.
        assertTrue(bob.lastActionBar().matches("Disruption on cooldown: 1[56]\\.\\ds"), bob.lastActionBar());
    }

    @Test
    void toggleTurnsOnAndOffAndTurningOffCoolsDown() {
        give(Material.DIAMOND_SWORD, "ragemode", 1);
        Entity zombie = server.summon(EntityType.ZOMBIE, 1.5, 64, 0.5);
        // Turning the toggle on multiplies hits by 1.2.
        activate(alex);
        assertEquals(7 * 1.2, server.attack(alex, zombie, null).getDamage(), 1e-9);
        // Sneak is still on from activate, so this use is a second activation and turns rage mode
        // off.
        server.use(alex, null);
        assertEquals(7, server.attack(alex, zombie, null).getDamage(), 1e-9);
        server.use(alex, null);
        server.use(alex, null);
        // The uses that follow end with a cooldown of at most 10 s on the action bar, while
        // isToggleActive reports ragemode as on.
        assertTrue(alex.lastActionBar().matches("Rage Mode on cooldown: (10\\.0|9\\.\\d)s"), alex.lastActionBar());
        assertTrue(plugin.interactListener().isToggleActive(alex.getUniqueId(), "ragemode"));
    }
}
