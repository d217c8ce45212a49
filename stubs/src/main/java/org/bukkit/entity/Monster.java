// Stand-in for Paper's API: a hostile mob.
package org.bukkit.entity;

public interface Monster extends Mob {}
