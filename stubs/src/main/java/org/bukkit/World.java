// Stand-in for Paper's API: a world.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface World {
    Block getBlockAt(int x, int y, int z);
    int getHighestBlockYAt(int x, int z);
    long getTime();
    long getFullTime();
    boolean isThundering();
    List<Player> getPlayers();
    Collection<Entity> getNearbyEntities(Location center, double x, double y, double z);
    Entity spawnEntity(Location location, EntityType type);
    Item dropItemNaturally(Location location, ItemStack item);
    Entity strikeLightning(Location location);
    void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra);
    <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, T data);
    <T> void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra, T data);
    void playSound(Location location, Sound sound, float volume, float pitch);
}
