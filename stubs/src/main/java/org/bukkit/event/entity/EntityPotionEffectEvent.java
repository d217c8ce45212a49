// Stand-in for Paper's API: a potion effect of an entity is about to change.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.potion.PotionEffect;

public class EntityPotionEffectEvent extends Event implements Cancellable {
    /**
     * Paper also has CLEARED (all effects removed at once).
     */
    public enum Action { ADDED, CHANGED, REMOVED }

    private final LivingEntity entity;
    private final PotionEffect newEffect;
    private final Action action;
    private boolean cancelled;

    public EntityPotionEffectEvent(LivingEntity entity, PotionEffect newEffect, Action action) {
        this.entity = entity; this.newEffect = newEffect; this.action = action;
    }

    public LivingEntity getEntity() { return entity; }
    /** The effect being added or changed to (null when removed). */
    public PotionEffect getNewEffect() { return newEffect; }
    public Action getAction() { return action; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
