/*
 * Tests player listeners. Swapping an item between hands equips or unequips its abilities, and
 * quitting and rejoining clears cooldowns while login abilities such as Destiny run.
 */
package com.lordelin.listeners;

import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;
import com.lordelin.core.PBAbility;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class PlayerListenersTest extends ServerTest {

    @Test
    void swappingHandsEquipsAndUnequipsTheItem() {
        give(Material.EMERALD, "tidalshift", 1);
        server.swap(alex);
        // The first swap moves the emerald to the off hand and the second moves it back to the
        // main hand.
        server.swap(alex);
        assertTrue(alex.hasPotionEffect(PotionEffectType.WATER_BREATHING), "back in the main hand");
        server.swap(alex);
        assertFalse(alex.hasPotionEffect(PotionEffectType.WATER_BREATHING), "in the off hand");
    }

    @Test
    void loginRunsLoginAbilitiesAndQuitClearsCooldowns() {
        give(Material.EMERALD, "destiny", 1);
        server.consoleCommand("/pb ability give Alex masssmelt 1");
        server.sneak(alex, true);
        server.use(alex, null);
        PBAbility smelt = plugin.registry().get("masssmelt").orElseThrow();
        assertTrue(plugin.cooldownManager().isOnCooldown(alex.getUniqueId(), smelt));
        server.quit(alex);
        server.join("Alex");
        // Quitting clears the masssmelt cooldown started before it.
        assertFalse(plugin.cooldownManager().isOnCooldown(alex.getUniqueId(), smelt));
        assertTrue(alex.lastActionBar().startsWith("Destiny grants you: "), alex.lastActionBar());
        // Either effect is accepted, because the test does not fix which one Destiny grants.
        assertTrue(alex.hasPotionEffect(PotionEffectType.SPEED) || alex.hasPotionEffect(PotionEffectType.STRENGTH));
    }
}
