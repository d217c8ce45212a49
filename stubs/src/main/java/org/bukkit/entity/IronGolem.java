// Stand-in for Paper's API: an iron golem.
package org.bukkit.entity;

public interface IronGolem extends Mob {
    void setPlayerCreated(boolean playerCreated);
}
