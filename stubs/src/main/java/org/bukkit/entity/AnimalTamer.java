// Stand-in for Paper's API: who can own a tamed animal (a player).
package org.bukkit.entity;

public interface AnimalTamer {}
