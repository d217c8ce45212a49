// Stand-in for Paper's server: an entity (base of all; dropped items and projectiles are nested here).
package standin;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Projectile;
import org.bukkit.inventory.ItemStack;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class EntityImpl implements Entity {
    final StandinServer server;
    private final int id;
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private int fireTicks, freezeTicks;
    private Component customName;
    private boolean persistent = true;
    private final Pdc pdc = new Pdc();
    boolean removed = true; // until added to the world

    EntityImpl(StandinServer server, EntityType type, Location location, UUID uuid) {
        this.server = server;
        // players go by name; other entities are numbered #1, #2, ... as the console refers to them
        this.id = type == EntityType.PLAYER || type == EntityType.LIGHTNING_BOLT ? 0 : server.nextEntityId();
        this.uuid = uuid != null ? uuid : UUID.randomUUID();
        this.type = type;
        this.location = new Location(server.world(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    /** Width and height of the entity's box. */
    double[] size() {
        return switch (type) {
            case PLAYER -> new double[] {0.6, 1.8};
            case ITEM -> new double[] {0.25, 0.25};
            case ARROW -> new double[] {0.5, 0.5};
            case ZOGLIN, IRON_GOLEM -> new double[] {1.4, type == EntityType.ZOGLIN ? 1.4 : 2.7};
            case WITHER -> new double[] {0.9, 3.5};
            case WITHER_SKELETON -> new double[] {0.7, 2.4};
            case PHANTOM -> new double[] {0.9, 0.5};
            case WOLF -> new double[] {0.6, 0.85};
            case COW -> new double[] {0.9, 1.4};
            default -> new double[] {0.6, 1.95};
        };
    }

    /** minX, minY, minZ, maxX, maxY, maxZ */
    double[] box() {
        double[] s = size();
        double x = location.getX(), y = location.getY(), z = location.getZ(), w = s[0] / 2;
        return new double[] {x - w, y, z - w, x + w, y + s[1], z + w};
    }

    /** How the stand-in names this entity in what it prints: a player's name, else "#3 ZOMBIE". */
    public String label() {
        return "#" + id + " " + type + (customName != null ? " \"" + StandinServer.plain(customName) + "\"" : "");
    }

    void tick() {
        if (fireTicks > 0) fireTicks--;
        if (freezeTicks > 0) freezeTicks = Math.max(0, freezeTicks - 2);
    }

    /** The number the console shows (#3); 0 for players. */
    public int getEntityId() { return id; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public String getName() {
        if (customName != null) return StandinServer.plain(customName);
        String n = type.name().replace('_', ' ').toLowerCase(Locale.ROOT);
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }
    @Override public WorldImpl getWorld() { return server.world(); }
    @Override public Location getLocation() { return location.clone(); }

    /**
     * This always returns true and keeps the entity in this stub's single world, whatever world
     * the target names; Paper can move an entity to another world and can refuse a teleport by
     * returning false.
     */
    @Override public boolean teleport(Location to) {
        if (!Double.isFinite(to.getX()) || !Double.isFinite(to.getY()) || !Double.isFinite(to.getZ())) throw new IllegalArgumentException("location not finite: " + to);
        location = new Location(server.world(), to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
        if (!removed) server.print(label() + " is now at " + StandinServer.where(location));
        return true;
    }

    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector v) {
        if (!Double.isFinite(v.getX()) || !Double.isFinite(v.getY()) || !Double.isFinite(v.getZ())) throw new IllegalArgumentException("velocity not finite: " + v);
        if (!removed) server.print(label() + " velocity -> " + StandinServer.vector(v));
        velocity = v.clone();
    }

    /**
     * This is worked out from the block under the feet on each call, not from the on-ground flag
     * that Paper's movement keeps.
     */
    @Override public boolean isOnGround() {
        double below = location.getY() - 0.001;
        return location.getY() - Math.floor(below) - 1 < 0.01
                && getWorld().data(location.getBlockX(), (int) Math.floor(below), location.getBlockZ()).getMaterial().isSolid();
    }
    @Override public boolean isInWater() { return location.getBlock().getType() == Material.WATER; }

    @Override public List<Entity> getNearbyEntities(double x, double y, double z) {
        double[] b = box();
        return getWorld().entitiesIn(b[0] - x, b[1] - y, b[2] - z, b[3] + x, b[4] + y, b[5] + z, this);
    }

    @Override public int getFireTicks() { return fireTicks; }
    @Override public void setFireTicks(int ticks) { fireTicks = ticks; }
    @Override public int getFreezeTicks() { return freezeTicks; }
    @Override public void setFreezeTicks(int ticks) { freezeTicks = Math.max(0, Math.min(140, ticks)); }
    public Component customName() { return customName; }
    @Override public void customName(Component name) { customName = name; }
    /**
     * This does nothing in the stub, unlike Paper, which shows or hides the name tag above the
     * entity.
     */
    @Override public void setCustomNameVisible(boolean visible) {}
    /** Whether the entity would be saved with its chunk; the stand-in saves no chunks. */
    public boolean isPersistent() { return persistent; }
    @Override public void setPersistent(boolean persistent) { this.persistent = persistent; }
    @Override public Pdc getPersistentDataContainer() { return pdc; }
    @Override public boolean isValid() { return !removed; }
    @Override public boolean isDead() { return removed; }

    @Override public void remove() {
        if (removed) return;
        server.print(label() + " is removed");
        getWorld().removeEntity(this);
    }

    @Override public boolean equals(Object o) { return o instanceof EntityImpl e && e.uuid.equals(uuid); }
    @Override public int hashCode() { return uuid.hashCode(); }
    @Override public String toString() { return label(); }

    /** A dropped item stack. */
    public static final class ItemEntity extends EntityImpl implements Item {
        private ItemStack stack;

        ItemEntity(StandinServer server, Location at, ItemStack stack) { super(server, EntityType.ITEM, at, null); this.stack = stack.clone(); }

        public ItemStack getItemStack() { return stack.clone(); }
        @Override public String label() { return super.label() + " (" + stack + ")"; }
    }

    /** An arrow. */
    public static final class ProjectileEntity extends EntityImpl implements Projectile {
        private ProjectileSource shooter;

        ProjectileEntity(StandinServer server, EntityType type, Location at) { super(server, type, at, null); }

        @Override public ProjectileSource getShooter() { return shooter; }
        public void setShooter(ProjectileSource source) { shooter = source; }
    }
}
