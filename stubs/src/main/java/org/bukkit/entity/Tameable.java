// Stand-in for Paper's API: an animal a player can own.
package org.bukkit.entity;

public interface Tameable extends Mob {
    AnimalTamer getOwner();
}
