// Stand-in for Paper's API: a boss mob.
package org.bukkit.entity;

public interface Boss extends Entity {}
