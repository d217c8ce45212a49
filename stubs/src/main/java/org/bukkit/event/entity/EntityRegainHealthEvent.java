// Stand-in for Paper's API: an entity is about to regain health.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class EntityRegainHealthEvent extends Event implements Cancellable {
    private final Entity entity;
    /**
     * Fixed once built, whereas Paper's event lets handlers change the amount with setAmount.
     */
    private final double amount;
    private boolean cancelled;

    public EntityRegainHealthEvent(Entity entity, double amount) { this.entity = entity; this.amount = amount; }

    public Entity getEntity() { return entity; }
    public double getAmount() { return amount; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
