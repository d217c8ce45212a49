// Stand-in for Paper's API: static access to the running stand-in server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /**
     * Unlike Bukkit, whose setServer throws once a server is set, this field is overwritten on
     * every call.
     */
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    /** The stand-in replaces the server freely (one per test class); null clears it. */
    public static void setServer(Server s) { server = s; }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayerExact(String name) { return server.getPlayerExact(name); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static Entity getEntity(UUID id) { return server.getEntity(id); }
    public static int getCurrentTick() { return server.getCurrentTick(); }
    public static Logger getLogger() { return server.getLogger(); }
    public static BlockData createBlockData(Material material) { return server.createBlockData(material); }
}
