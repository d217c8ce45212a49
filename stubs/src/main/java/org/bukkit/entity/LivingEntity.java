// Stand-in for Paper's API: an entity with health, effects and attributes.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();
    void setHealth(double health);
    void damage(double amount);
    void damage(double amount, Entity source);
    Player getKiller();
    AttributeInstance getAttribute(Attribute attribute);
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
    boolean hasPotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
    Location getEyeLocation();
    Block getTargetBlockExact(int maxDistance);
    Entity getTargetEntity(int maxDistance);
    boolean hasAI();
    void setAI(boolean ai);
    void setCollidable(boolean collidable);
}
