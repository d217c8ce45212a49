// Stand-in for Paper's server: living entities (health, effects, attributes, line of sight) and the mob kinds.
package standin;

import static org.bukkit.event.entity.EntityPotionEffectEvent.Action.ADDED;
import static org.bukkit.event.entity.EntityPotionEffectEvent.Action.CHANGED;
import static org.bukkit.event.entity.EntityPotionEffectEvent.Action.REMOVED;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.block.Block;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.Boss;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.IronGolem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Tameable;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPotionEffectEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class LivingImpl extends EntityImpl implements LivingEntity {
    private final Map<Attribute, AttributeImpl> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health;
    private boolean dead, ai = true, collidable = true;
    private Player lastPlayer, killer;
    private int lastPlayerTick;

    LivingImpl(StandinServer server, EntityType type, Location at, UUID uuid) {
        super(server, type, at, uuid);
        // max health, attack damage (-1: none), armour, movement speed
        double[] s = switch (type) {
            case PLAYER -> new double[] {20, 1, 0, 0.1};
            case ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER -> new double[] {20, 3, 2, 0.23};
            case ZOMBIFIED_PIGLIN -> new double[] {20, 5, 2, 0.23};
            case SKELETON, STRAY -> new double[] {20, 2, 0, 0.25};
            case WITHER_SKELETON -> new double[] {20, 4, 0, 0.25};
            case ZOGLIN -> new double[] {40, 6, 0, 0.25};
            case PHANTOM -> new double[] {20, 2, 0, 0.7};
            case WITHER -> new double[] {300, -1, 4, 0.6};
            case IRON_GOLEM -> new double[] {100, 15, 0, 0.25};
            case WOLF -> new double[] {40, 4, 0, 0.3};
            default -> new double[] {10, -1, 0, 0.2};
        };
        attribute(Attribute.MAX_HEALTH, s[0]);
        if (s[1] >= 0) attribute(Attribute.ATTACK_DAMAGE, s[1]);
        attribute(Attribute.ARMOR, s[2]);
        attribute(Attribute.MOVEMENT_SPEED, s[3]);
        if (type == EntityType.PLAYER) {
            // Only players get every attribute here; other kinds get just these three or four, so
            // getAttribute returns null for ones such as follow range, which Paper's mobs do have.
            for (Attribute a : Attribute.values()) if (!attributes.containsKey(a)) attribute(a, a.getDefaultValue());
        }
        health = s[0];
    }

    private void attribute(Attribute a, double base) { attributes.put(a, new AttributeImpl(this, a, base)); }

    static LivingImpl create(StandinServer server, EntityType type, Location at) {
        return switch (type) {
            case ZOMBIE, HUSK, DROWNED, ZOMBIE_VILLAGER, ZOMBIFIED_PIGLIN, SKELETON, STRAY, WITHER_SKELETON, ZOGLIN ->
                    new MonsterImpl(server, type, at);
            case WITHER -> new BossImpl(server, at);
            case IRON_GOLEM -> new GolemImpl(server, at);
            case WOLF -> new TameableImpl(server, at);
            case PHANTOM, COW -> new MobImpl(server, type, at);
            // Only the kinds listed can be spawned in this stub; Paper can spawn any living entity
            // type.
            default -> throw new IllegalArgumentException("Cannot spawn a " + type);
        };
    }

    /** Modifiers from held and worn items (players only). */
    List<AttributeModifier> equipmentModifiers(Attribute attribute) { return List.of(); }

    Collection<AttributeImpl> attributes() { return attributes.values(); }

    /**
     * A player's eyes are 1.53 above the feet here (1.8 times 0.85), not the 1.62 that Paper gives
     * a standing player.
     */
    double eyeHeight() { return size()[1] * 0.85; }

    @Override void tick() {
        super.tick();
        if (dead) return;
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.getDuration() == -1) continue;
            if (e.getDuration() > 1) {
                effects.put(e.getType(), new PotionEffect(e.getType(), e.getDuration() - 1, e.getAmplifier()));
                continue;
            }
            effects.remove(e.getType());
            server.callEvent(new EntityPotionEffectEvent(this, null, REMOVED));
            server.print(label() + ": " + e.getType() + " wore off");
        }
        double max = maxHealth();
        if (health > max) health = max;
    }

    double maxHealth() { return getAttribute(Attribute.MAX_HEALTH).getValue(); }

    // ---- health and death

    @Override public double getHealth() { return health; }

    @Override public void setHealth(double value) {
        if (!(value >= 0 && value <= maxHealth())) {
            throw new IllegalArgumentException("Health value (" + value + ") must be between 0 and " + maxHealth() + ". (" + label() + ")");
        }
        if (value != health && !removed) server.print(label() + " health " + StandinServer.num(health) + " -> " + StandinServer.num(value));
        health = value;
        if (value == 0 && !dead) die();
    }

    @Override public void damage(double amount) { hurt(amount, null); }
    @Override public void damage(double amount, Entity source) { hurt(amount, source); }

    /** Lowers health by the amount; at 0 the entity dies. */
    void hurt(double amount, Entity source) {
        // The full amount comes straight off health, with no armour, effects, invulnerability time
        // or damage event, unlike Paper.
        if (dead || removed) return;
        if (source instanceof Player p) { lastPlayer = p; lastPlayerTick = server.getCurrentTick(); }
        health = Math.max(0, health - amount);
        server.print(label() + " takes " + StandinServer.num(amount) + " damage" + (source != null ? " from " + server.label(source) : "")
                + ", health " + StandinServer.num(health) + "/" + StandinServer.num(maxHealth()));
        if (health <= 0) die();
    }

    void heal(double amount) {
        health = Math.min(maxHealth(), health + amount);
    }

    private void die() {
        killer = getKiller();
        dead = true;
        health = 0;
        server.print(label() + " died" + (killer != null ? ", killed by " + killer.getName() : ""));
        server.callEvent(new EntityDeathEvent(this));
        effects.clear();
        setFireTicks(0);
        // Mobs leave the world the moment they die in this stub and drop nothing; in Paper the
        // body stays briefly for the death animation and the mob drops its loot.
        if (!(this instanceof Player)) getWorld().removeEntity(this);
    }

    void revive() { dead = false; killer = null; lastPlayer = null; health = maxHealth(); }

    /** The player who last hurt this entity within 5 seconds (100 ticks), or who killed it. */
    @Override public Player getKiller() {
        if (dead) return killer;
        return lastPlayer != null && server.getCurrentTick() - lastPlayerTick <= 100 ? lastPlayer : null;
    }

    @Override public boolean isDead() { return dead || removed; }
    @Override public boolean isValid() { return !dead && !removed; }

    // ---- attributes and effects

    @Override public AttributeImpl getAttribute(Attribute attribute) { return attributes.get(attribute); }

    @Override public boolean addPotionEffect(PotionEffect effect) {
        if (dead) return false;
        PotionEffect old = effects.get(effect.getType());
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, effect, old == null ? ADDED : CHANGED);
        server.callEvent(event);
        if (event.isCancelled()) return false;
        if (old != null && effect.getAmplifier() < old.getAmplifier()) return false;
        if (old != null && effect.getAmplifier() == old.getAmplifier() && old.getDuration() != -1
                && effect.getDuration() != -1 && effect.getDuration() <= old.getDuration()) return false;
        effects.put(effect.getType(), effect);
        server.print(label() + " gets " + StandinServer.effect(effect));
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) {
        PotionEffect old = effects.get(type);
        if (old == null) return;
        EntityPotionEffectEvent event = new EntityPotionEffectEvent(this, null, REMOVED);
        server.callEvent(event);
        if (event.isCancelled()) return;
        effects.remove(type);
        server.print(label() + " loses " + type);
    }

    @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    // ---- line of sight

    @Override public Location getEyeLocation() { return getLocation().add(0, eyeHeight(), 0); }

    @Override public Block getTargetBlockExact(int maxDistance) {
        WorldImpl.Hit hit = getWorld().rayBlock(getEyeLocation(), getEyeLocation().getDirection(), maxDistance);
        return hit == null ? null : hit.block();
    }

    /** The nearest living entity whose box the line of sight meets before any block, within maxDistance. */
    @Override public Entity getTargetEntity(int maxDistance) {
        Location eye = getEyeLocation();
        Vector d = eye.getDirection();
        WorldImpl.Hit hit = getWorld().rayBlock(eye, d, maxDistance);
        double limit = hit == null ? maxDistance : Math.min(maxDistance, hit.distance());
        Entity best = null;
        double[] o = {eye.getX(), eye.getY(), eye.getZ()}, v = {d.getX(), d.getY(), d.getZ()};
        for (Entity e : getWorld().getEntities()) {
            if (e == this || !(e instanceof LivingImpl l) || !l.isValid()) continue;
            double[] b = l.box();
            double near = 0, far = limit;
            for (int a = 0; a < 3 && near <= far; a++) {
                if (v[a] == 0) {
                    if (o[a] < b[a] || o[a] > b[a + 3]) near = Double.POSITIVE_INFINITY;
                    continue;
                }
                double t1 = (b[a] - o[a]) / v[a], t2 = (b[a + 3] - o[a]) / v[a];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
            if (near <= far && near < limit) { limit = near; best = e; }
        }
        return best;
    }

    @Override public boolean hasAI() { return ai; }
    @Override public void setAI(boolean ai) { this.ai = ai; }
    public boolean isCollidable() { return collidable; }
    @Override public void setCollidable(boolean collidable) { this.collidable = collidable; }

    // ---- mob kinds

    public static class MobImpl extends LivingImpl implements Mob {
        private LivingEntity target;

        MobImpl(StandinServer server, EntityType type, Location at) { super(server, type, at, null); }

        @Override public LivingEntity getTarget() { return target; }
        @Override public void setTarget(LivingEntity target) {
            // No target event is fired here, unlike Paper, where setTarget fires one that
            // listeners can cancel or change.
            if (target != this.target && target != null) server.print(label() + " targets " + server.label(target));
            this.target = target;
        }
    }

    public static class MonsterImpl extends MobImpl implements Monster {
        MonsterImpl(StandinServer server, EntityType type, Location at) { super(server, type, at); }
    }

    public static final class BossImpl extends MonsterImpl implements Boss {
        BossImpl(StandinServer server, Location at) { super(server, EntityType.WITHER, at); }
    }

    public static final class GolemImpl extends MobImpl implements IronGolem {
        private boolean playerCreated;

        GolemImpl(StandinServer server, Location at) { super(server, EntityType.IRON_GOLEM, at); }

        public boolean isPlayerCreated() { return playerCreated; }
        @Override public void setPlayerCreated(boolean playerCreated) { this.playerCreated = playerCreated; }
    }

    public static final class TameableImpl extends MobImpl implements Tameable {
        private AnimalTamer owner;

        TameableImpl(StandinServer server, Location at) { super(server, EntityType.WOLF, at); }

        @Override public AnimalTamer getOwner() { return owner; }
        /** Tames it for that player (null: wild again). */
        public void setOwner(AnimalTamer owner) { this.owner = owner; }
    }
}
