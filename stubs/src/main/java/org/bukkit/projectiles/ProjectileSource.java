// Stand-in for Paper's API: what can shoot a projectile.
package org.bukkit.projectiles;

public interface ProjectileSource {}
