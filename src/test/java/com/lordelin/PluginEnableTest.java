/*
 * Checks that the plug-in starts with every ability registered and no description warnings, then
 * lists the abilities from the console in pages.
 */
package com.lordelin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PluginEnableTest extends ServerTest {

    @Test
    void enablesWithEveryAbilityAndListsThemFromTheConsole() {
        assertTrue(server.output().contains("[LordeLin] PB's Abilities enabled: 139 abilities registered."));
        assertTrue(server.output().stream().noneMatch(l -> l.contains("description")), "no description warnings");

        // Counting the messages before the command lets the sublist hold only this command's
        // output.
        int before = server.console().messages().size();
        server.consoleCommand("/pb ability list");
        List<String> lines = server.console().messages().subList(before, server.console().messages().size());
        assertEquals("Abilities (page 1/14):", lines.get(0));
        // A header plus ten entries. Ten per page also gives 14 pages for 139 abilities, with nine
        // on the last page.
        assertEquals(11, lines.size());
    }
}
