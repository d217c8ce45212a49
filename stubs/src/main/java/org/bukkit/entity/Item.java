// Stand-in for Paper's API: a dropped item stack lying in the world.
package org.bukkit.entity;

public interface Item extends Entity {}
