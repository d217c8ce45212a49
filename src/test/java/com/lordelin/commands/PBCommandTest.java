/*
 * Checks the /pb command through the inherited server. It covers giving and removing abilities on
 * a held item, the info, held and list output, the debug toggle, permission checks and tab
 * completion. Most tests run commands from the console and compare the exact lines printed.
 * Commands run by a player are compared through that player's message list.
 */
package com.lordelin.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.lordelin.ServerTest;

import standin.PlayerImpl;

class PBCommandTest extends ServerTest {

    /**
     * Records how many console messages exist, runs the line, and returns only the messages added
     * after that count, so earlier output never leaks into the result.
     */
    private List<String> run(String line) {
        int n = server.console().messages().size();
        server.consoleCommand(line);
        return server.console().messages().subList(n, server.console().messages().size());
    }

    @Test
    void giveSetsTheLevelOnTheHeldItemWithinBounds() {
        // Keys are matched without regard to case: VoidTouch finds voidtouch.
        ItemStack sword = give(Material.DIAMOND_SWORD, "VoidTouch", 2);
        assertEquals("Gave Void Touch II to Alex's held item.", lastConsoleMessage());
        assertEquals(List.of("Your held item now has Void Touch II."), alex.messages());
        // Levels outside 1 to 3 are refused, and so is a level that is not an integer.
        assertEquals(List.of("Level must be between 1 and 3."), run("/pb ability give Alex voidtouch 4"));
        assertEquals(List.of("Level must be between 1 and 3."), run("/pb ability give Alex voidtouch 0"));
        assertEquals(List.of("Level must be an integer."), run("/pb ability give Alex voidtouch x"));
        // With no level given, the ability is added at level 1.
        run("/pb ability give Alex phantomedge");
        // Abilities are listed in key order, not in the order they were added.
        assertEquals("[phantomedge 1, voidtouch 2]", plugin.itemStorage().getAbilitiesOnItem(sword).toString());
    }

    @Test
    void giveRefusesUnknownKeysAbsentPlayersEmptyHandsAndNonOps() {
        // Alex holds nothing yet, so an unknown key is reported with suggestions before the empty
        // hand is checked.
        assertEquals(List.of("Unknown ability key 'storm'. Did you mean: sandstorm, stormward, stormcaller?"),
                run("/pb ability give Alex storm 1"));
        assertEquals(List.of("Player 'Bob' is not online."), run("/pb ability give Bob voidtouch 1"));
        assertEquals(List.of("Alex is holding no item."), run("/pb ability give Alex voidtouch 1"));
        ItemStack sword = server.hold(alex, Material.DIAMOND_SWORD, -1);
        // Alex has none of these permissions and gets one refusal per command.
        server.command(alex, "/pb ability give Alex voidtouch 1");
        server.command(alex, "/pb reload");
        server.command(alex, "/pb debug");
        assertEquals(List.of("You lack permission (pbsability.give).", "You lack permission (pbsability.reload).",
                "You lack permission (pbsability.debug)."), alex.messages());
        // The refused give leaves the sword without item meta, and the refused debug leaves debug
        // off.
        assertFalse(sword.hasItemMeta());
        assertFalse(plugin.debugManager().isEnabled());
    }

    @Test
    void removeTakesOneOrAllAbilitiesOffTheHeldItem() {
        ItemStack sword = give(Material.DIAMOND_SWORD, "voidtouch", 1);
        run("/pb ability give Alex phantomedge 2");
        run("/pb ability give Alex embertouch 3");
        assertEquals(List.of("Removed Void Touch from Alex's held item."), run("/pb ability remove Alex voidtouch"));
        // Removing an ability that is already gone reports that the item lacks it.
        assertEquals(List.of("That item doesn't have Void Touch."), run("/pb ability remove Alex voidtouch"));
        assertEquals(List.of("Unknown ability key 'nope'."), run("/pb ability remove Alex nope"));
        assertEquals("[embertouch 3, phantomedge 2]", plugin.itemStorage().getAbilitiesOnItem(sword).toString());
        // Without a key every ability is removed, and the count, 2, is reported.
        assertEquals(List.of("Removed all abilities (2) from Alex's held item."), run("/pb ability remove Alex"));
        assertEquals(List.of(), plugin.itemStorage().getAbilitiesOnItem(sword));
    }

    @Test
    void infoShowsTheDescriptionAndTheLevelsFlavour() {
        // Asking for level 2 adds the Level II line after the description.
        assertEquals(List.of("⚔ Void Touch", "Category: Combat | Trigger: Passive",
                "Passive: every hit deals extra flat damage.", "Level II: +2 damage."), run("/pb ability info voidtouch 2"));
        // An unknown key for info gets a pointer to the list command plus suggestions.
        assertEquals(List.of("Unknown ability 'soul'. Try /pb ability list, or did you mean: soulrend, soullink, souldrain?"),
                run("/pb ability info soul"));
    }

    @Test
    void heldListsTheAbilitiesOnThePlayersItem() {
        // An item with no abilities gets the empty reply.
        server.hold(alex, Material.DIRT, -1);
        server.command(alex, "/pb ability held");
        assertEquals(List.of("This item has no abilities."), alex.messages());
        give(Material.DIAMOND_SWORD, "disruption", 3);
        // Messages are cleared so only the second held listing is compared.
        alex.clearMessages();
        server.command(alex, "/pb ability held");
        assertEquals(List.of("Abilities on this item:",
                "⚔ Disruption III (Active (Sneak + Right-Click)) - Stops a player from using Active abilities."), alex.messages());
        // The console is not a player, so held is refused.
        assertEquals(List.of("Players only."), run("/pb ability held"));
    }

    @Test
    void listFiltersByCategoryAndPages() {
        List<String> combat = run("/pb ability list combat 2");
        // Page 2 of combat holds a header and 10 entries, 11 lines in all.
        assertEquals(List.of("Abilities (page 2/5):", "⚔ Disruption (disruption)"), combat.subList(0, 2));
        assertEquals(11, combat.size());
        // Page 99 is past the end and clamps to the last page, 14.
        List<String> last = run("/pb ability list 99");
        assertEquals(List.of("Abilities (page 14/14):", "✦ Void Pact (voidpact)"), last.subList(0, 2));
        // The last page holds 9 entries after the header. At 10 a page, the 14 pages hold 139
        // abilities.
        assertEquals(10, last.size());
        // An unknown category lists all eight valid ones.
        assertEquals(List.of("Unknown category 'foo'. Valid: mining, combat, mobility, defense, utility, special, farming, nature_time"),
                run("/pb ability list foo"));
    }

    @Test
    void debugLogsHooksForAllPlayersOrOnlyTheScopedOne() {
        give(Material.DIAMOND_SWORD, "voidtouch", 1);
        PlayerImpl bob = server.join("Bob");
        server.hold(bob, Material.DIAMOND_SWORD, -1);
        run("/pb ability give Bob voidtouch 1");
        Entity zombie = server.summon(EntityType.ZOMBIE, 1.5, 64, 3.5);
        // Without a player name, debug logs hooks for every player.
        assertEquals(List.of("Debug Mode: ON (all players)"), run("/pb debug"));
        server.attack(alex, zombie, 1.0);
        assertEquals(List.of("Debug Mode: OFF"), run("/pb debug"));
        // Debug is off here, so this hit logs nothing.
        server.attack(alex, zombie, 1.0);
        assertEquals(List.of("Debug Mode: ON (scoped to Bob)"), run("/pb debug Bob"));
        // Scoped to Bob, Alex's hit logs nothing and only Bob's does.
        server.attack(alex, zombie, 1.0);
        server.attack(bob, zombie, 1.0);
        // Exactly two lines appear: Alex's hit while debug covered everyone, and Bob's hit while
        // it was scoped to him.
        assertEquals(List.of("[Server] [LordeLin-Debug] [Alex] voidtouch: onDamageDealt -> MODIFY",
                "[Server] [LordeLin-Debug] [Bob] voidtouch: onDamageDealt -> MODIFY"),
                server.output().stream().filter(l -> l.contains("LordeLin-Debug")).toList());
        assertEquals(List.of("Player 'Eve' is not online."), run("/pb debug Eve"));
    }

    @Test
    void tabCompletesEachArgument() {
        var c = server.console();
        give(Material.DIAMOND_SWORD, "voidtouch", 1);
        assertEquals(List.of("ability", "reload", "debug"), server.tabComplete(c, "/pb "));
        assertEquals(List.of("give", "remove", "info", "held", "list"), server.tabComplete(c, "/pb ability "));
        // Player names complete without regard to case: a matches Alex.
        assertEquals(List.of("Alex"), server.tabComplete(c, "/pb ability give a"));
        assertEquals(List.of("voidtouch"), server.tabComplete(c, "/pb ability give Alex voidt"));
        // Ascension's levels reach at least 19, since the completions that begin with 1 include 10
        // to 19.
        assertEquals(List.of("1", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19"),
                server.tabComplete(c, "/pb ability give Alex ascension 1"));
        // For an unknown key, the level suggestions fall back to 1 to 3.
        assertEquals(List.of("1", "2", "3"), server.tabComplete(c, "/pb ability give Alex nope "));
        // Remove offers only the abilities on the held item.
        assertEquals(List.of("voidtouch"), server.tabComplete(c, "/pb ability remove Alex "));
        assertEquals(List.of("souldrain", "soulrend", "soullink"), server.tabComplete(c, "/pb ability info soul"));
        // Category completion ignores case: N matches nature_time.
        assertEquals(List.of("nature_time"), server.tabComplete(c, "/pb ability list N"));
        assertEquals(List.of("Alex"), server.tabComplete(c, "/pb debug "));
        // Reload takes no arguments, so nothing is offered.
        assertEquals(List.of(), server.tabComplete(c, "/pb reload "));
    }
}
