/*
 * Tests listeners tied to particular abilities: bow draw timing for quickdraw, lightning
 * protection for stormward, the sneak-punch mode switch for terraform, and the periodic armour
 * scan that equips and unequips worn items. The timing cases advance the server clock with tick
 * and check the result just before and at each threshold.
 */
package com.lordelin.util;

import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;

import org.bukkit.Material;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ListenersTest extends ServerTest {

    @Test
    void quickdrawBoostsAShotOnceTheShortenedDrawIsReached() throws Exception {
        give(Material.BOW, "quickdraw", 1);
        // The draw timer restarts with every use, so the 30 ticks after this use stop counting
        // once the next use starts a new draw.
        server.use(alex, null);
        server.tick(30);
        server.use(alex, null);
        server.tick(2);
        assertEquals(1.5, server.shoot(alex, 0.5f).getProjectile().getVelocity().length(), 1e-9, "drawn again 2 ticks ago");
        server.use(alex, null);
        server.tick(16);
        // 16 ticks is still short of the threshold, so the shot keeps its normal speed of 1.5.
        assertEquals(1.5, server.shoot(alex, 0.5f).getProjectile().getVelocity().length(), 1e-9);
        server.use(alex, null);
        server.tick(17);
        // At 17 ticks the shot's speed doubles to 3.0.
        assertEquals(3.0, server.shoot(alex, 0.5f).getProjectile().getVelocity().length(), 1e-9);
        disable("quickdraw");
        server.use(alex, null);
        server.tick(17);
        assertEquals(1.5, server.shoot(alex, 0.5f).getProjectile().getVelocity().length(), 1e-9, "disabled");
    }

    @Test
    void stormWardCancelsLightningDamageToItsHolder() {
        give(Material.EMERALD, "stormward", 1);
        server.consoleCommand("/pb ability give Alex phoenix 1");
        // Fire is not lightning, so the 18 damage lands and leaves Alex at 2 health.
        assertFalse(server.hurt(alex, DamageCause.FIRE, 18).isCancelled());
        // While stormward is held, lightning is cancelled and health stays at 2.
        assertTrue(server.hurt(alex, DamageCause.LIGHTNING, 5).isCancelled());
        assertEquals(2, alex.getHealth());
        assertTrue(server.hurt(alex, DamageCause.FIRE, 5).isCancelled(), "Phoenix is left for the next lethal hit");
        // Selecting another hotbar slot stops holding the emerald, so stormward no longer applies
        // and the lightning lands.
        server.slot(alex, 1);
        assertFalse(server.hurt(alex, DamageCause.LIGHTNING, 5).isCancelled());
        assertEquals(5, alex.getHealth());
    }

    @Test
    void sneakLeftClickCyclesTheTerraformMode() {
        give(Material.IRON_SHOVEL, "terraform", 1);
        // Pitch 90 looks straight down, at the block under Alex.
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        server.sneak(alex, true);
        assertTrue(server.punch(alex, null).isCancelled());
        // The sneak-punch is consumed by the mode change, which the action bar reports.
        assertEquals("Terraform mode set: LOWER", alex.lastActionBar());
        server.use(alex, null);
        assertEquals("block 0 63 2: AIR", server.blockInfo(0, 63, 2));
        // The lowered area reaches the block two along z but not the one three along.
        assertEquals("block 0 63 3: GRASS_BLOCK", server.blockInfo(0, 63, 3));
    }

    @Test
    void equipmentTrackerEquipsAndUnequipsArmourOnItsScan() {
        alex.getInventory().setHelmet(give(Material.IRON_HELMET, "tidalshift", 1));
        // Emptying the hand leaves the helmet as the only source of the ability.
        server.hold(alex, Material.AIR, -1);
        server.tick(19);
        assertFalse(alex.hasPotionEffect(PotionEffectType.WATER_BREATHING));
        // The effect appears at tick 20 and not at tick 19, so the scan applies it and the equip
        // event alone does not.
        server.tick(1);
        assertTrue(alex.hasPotionEffect(PotionEffectType.WATER_BREATHING), "put on");
        // Removing the helmet also waits for the next scan, 20 ticks later, to unequip it.
        server.wear(alex, EquipmentSlot.HEAD, null);
        server.tick(20);
        assertFalse(alex.hasPotionEffect(PotionEffectType.WATER_BREATHING), "taken off");
    }
}
