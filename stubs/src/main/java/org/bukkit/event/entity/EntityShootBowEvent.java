// Stand-in for Paper's API: a living entity has released a bow or crossbow.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class EntityShootBowEvent extends Event implements Cancellable {
    private final LivingEntity entity;
    private final ItemStack bow;
    private final float force;
    /**
     * Fixed here; Paper's event also has setProjectile, getConsumable, getHand and setConsumeItem.
     */
    private final Entity projectile;
    private boolean cancelled;

    public EntityShootBowEvent(LivingEntity entity, ItemStack bow, Entity projectile, float force) {
        this.entity = entity; this.bow = bow; this.projectile = projectile; this.force = force;
    }

    public LivingEntity getEntity() { return entity; }
    public ItemStack getBow() { return bow; }
    public Entity getProjectile() { return projectile; }
    public float getForce() { return force; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
