/*
 * Tests how AbilityItemStorage records ability levels on an item and writes them into its lore.
 * Ability lines follow any lore the item already had, under an "Abilities:" heading, each with a
 * category symbol, display name and level. Levels are clamped for each ability, special ones are
 * capped at 19, and levels up to V are shown as Roman numerals.
 */
package com.lordelin.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

import standin.StandinServer;

class AbilityItemStorageTest extends ServerTest {

    private List<String> lore(ItemStack item) {
        // Lore is held as components, and converting it to plain text lets the lines be compared
        // as strings.
        return item.getItemMeta().lore().stream().map(StandinServer::plain).toList();
    }

    @Test
    void storesClampedLevelsPerAbilityAndRebuildsItsLoreAfterTheItemsOwn() {
        ItemStack sword = server.hold(alex, Material.DIAMOND_SWORD, -1);
        ItemMeta meta = sword.getItemMeta();
        meta.lore(List.of(Component.text("Forged by Alex")));
        sword.setItemMeta(meta);
        AbilityItemStorage s = plugin.itemStorage();
        PBAbility voidTouch = plugin.registry().get("voidtouch").orElseThrow();
        PBAbility edge = plugin.registry().get("phantomedge").orElseThrow();
        s.setAbility(sword, voidTouch, 1);
        // Level 7 is clamped and stored as 3.
        s.setAbility(sword, edge, 7);
        // Level 0 is raised to 1 and shown below as "Fortify I".
        s.setAbility(sword, plugin.registry().get("fortify").orElseThrow(), 0);
        // Setting an ability again replaces its level instead of adding a second line.
        s.setAbility(sword, voidTouch, 2);
        assertEquals(2, s.getLevel(sword, voidTouch));
        assertEquals(3, s.getLevel(sword, edge));
        // Combat lines come before defense lines, and here they are ordered by display name within
        // a category.
        assertEquals(List.of("Forged by Alex", "Abilities:", "⚔ Phantom Edge III", "⚔ Void Touch II", "🛡 Fortify I"), lore(sword));
        s.removeAbility(sword, edge);
        assertEquals(List.of("Forged by Alex", "Abilities:", "⚔ Void Touch II", "🛡 Fortify I"), lore(sword));
        // Returns the two abilities removed and leaves only the item's own lore.
        assertEquals(2, s.removeAllAbilities(sword));
        assertEquals(List.of("Forged by Alex"), lore(sword));
    }

    @Test
    void capsSpecialAbilitiesAt19AndWritesRomanNumeralsUpToV() {
        plugin.registry().register(new PBAbility("testspecial", "Test Special", Category.SPECIAL, TriggerType.PASSIVE, 30) {});
        plugin.registry().register(new PBAbility("testcombat", "Test Combat", Category.COMBAT, TriggerType.PASSIVE, 30) {});
        ItemStack sword = give(Material.DIAMOND_SWORD, "testspecial", 25);
        server.consoleCommand("/pb ability give Alex testcombat 25");
        server.consoleCommand("/pb ability give Alex ascension 4");
        // testspecial's 25 is cut to 19 and testcombat keeps 25, although both were registered
        // with 30. Levels above V are printed as digits.
        assertEquals(List.of("Abilities:", "⚔ Test Combat 25", "✦ Ascension IV", "✦ Test Special 19"), lore(sword));
        server.consoleCommand("/pb ability give Alex ascension 5");
        // Level 5 still shows as V.
        assertEquals("Gave Ascension V to Alex's held item.", lastConsoleMessage());
    }
}
