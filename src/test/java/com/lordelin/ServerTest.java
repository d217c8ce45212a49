package com.lordelin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.PlayerImpl;
import standin.StandinServer;

/** Starts the stand-in server with the plug-in loaded from its plugin.yml and joins Alex, as a server would. */
public abstract class ServerTest {

    @TempDir protected Path dir;
    protected StandinServer server;
    protected PBAbilitiesPlugin plugin;
    protected PlayerImpl alex;

    @BeforeEach
    void startServer() {
        // Each test gets a fresh temp folder, so an abilities.yml written by disable() never
        // reaches another test.
        server = StandinServer.startWithPlugin(dir, null);
        // Looked up under the name "LordeLin", which the server takes from plugin.yml.
        plugin = (PBAbilitiesPlugin) server.plugins().getPlugin("LordeLin");
        alex = server.join("Alex");
    }

    @AfterEach
    void stopServer() {
        server.stop();
        // A test fails on any exception the server recorded, even when all of its assertions
        // passed.
        assertEquals(List.of(), server.errors(), "exceptions thrown in the server");
    }

    /** Alex holds a new item of that material, and the console gives it the ability with /pb. */
    protected ItemStack give(Material material, String ability, int level) {
        server.hold(alex, material, -1);
        // give adds the ability to the item Alex is holding, so hold must come first.
        server.consoleCommand("/pb ability give Alex " + ability + " " + level);
        return alex.getInventory().getItemInMainHand();
    }

    /** Writes abilities.yml with that ability disabled, and the console reloads it with /pb. */
    protected void disable(String ability) throws IOException {
        // Overwrites the whole file, so each call leaves only that one ability disabled.
        Files.writeString(plugin.getDataFolder().toPath().resolve("abilities.yml"), "abilities:\n  " + ability + ":\n    enabled: false\n");
        server.consoleCommand("/pb reload");
    }

    /** Alex sneaks and right-clicks the air; returns the cooldown the ability then has (0 for none). */
    protected long activate(String ability) {
        server.sneak(alex, true);
        // A null target is a right-click on air.
        server.use(alex, null);
        // Reads the cooldown from the manager, so a cast that did not fire returns 0.
        return plugin.cooldownManager().totalMs(alex.getUniqueId(), plugin.registry().get(ability).orElseThrow());
    }

    /** The last line the console received. */
    protected String lastConsoleMessage() {
        List<String> m = server.console().messages();
        return m.isEmpty() ? "" : m.get(m.size() - 1);
    }
}
