// Stand-in for Paper's API: any entity in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public interface Entity {
    UUID getUniqueId();
    EntityType getType();
    String getName();
    World getWorld();
    Location getLocation();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isOnGround();
    boolean isInWater();
    List<Entity> getNearbyEntities(double x, double y, double z);
    int getFireTicks();
    void setFireTicks(int ticks);
    int getFreezeTicks();
    void setFreezeTicks(int ticks);
    void customName(Component name);
    void setCustomNameVisible(boolean visible);
    void setPersistent(boolean persistent);
    PersistentDataContainer getPersistentDataContainer();
    boolean isValid();
    boolean isDead();
    void remove();
}
