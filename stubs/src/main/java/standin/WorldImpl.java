// Stand-in for Paper's server: the flat world "world" (grass at y 63, dirt 60-62, stone below), its entities and weather.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Holds a single flat world in memory, reading each block from a layered default by height plus a
 * map of changed positions. It also tracks the time and weather, and keeps a map of entities that
 * it ticks, searches by box and ray, and damages with lightning through the server's event call.
 */
public final class WorldImpl implements World {
    static final int MIN_Y = -64, MAX_Y = 319;
    private static final BlockDataImpl AIR = BlockDataImpl.of(Material.AIR), GRASS = BlockDataImpl.of(Material.GRASS_BLOCK),
            DIRT = BlockDataImpl.of(Material.DIRT), STONE = BlockDataImpl.of(Material.STONE);

    record Pos(int x, int y, int z) {}
    record Hit(Block block, double distance) {}

    private final StandinServer server;
    private final Map<Pos, BlockDataImpl> changed = new HashMap<>();
    private final Map<UUID, EntityImpl> entities = new LinkedHashMap<>();
    private long fullTime;
    private boolean storm, thundering;
    private Biome biome = Biome.PLAINS;

    WorldImpl(StandinServer server) { this.server = server; }

    // ---- blocks

    private static BlockDataImpl natural(int y) {
        return y == 63 ? GRASS : y >= 60 && y < 63 ? DIRT : y >= MIN_Y && y < 60 ? STONE : AIR;
    }

    BlockDataImpl data(int x, int y, int z) { return changed.getOrDefault(new Pos(x, y, z), natural(y)); }

    void setData(int x, int y, int z, BlockDataImpl data) {
        if (y < MIN_Y || y > MAX_Y) return;
        if (data.equals(natural(y))) changed.remove(new Pos(x, y, z)); else changed.put(new Pos(x, y, z), data);
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new BlockImpl(this, x, y, z); }

    @Override public int getHighestBlockYAt(int x, int z) {
        for (int y = MAX_Y; y > MIN_Y; y--) if (!data(x, y, z).getMaterial().isAir()) return y;
        return MIN_Y;
    }

    /** The first block the ray meets (air, water and fire let it through), walking voxel by voxel. */
    Hit rayBlock(Location start, Vector dir, double max) {
        double[] o = {start.getX(), start.getY(), start.getZ()}, d = {dir.getX(), dir.getY(), dir.getZ()};
        int[] b = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int a = 0; a < 3; a++) {
            b[a] = (int) Math.floor(o[a]);
            step[a] = d[a] > 0 ? 1 : d[a] < 0 ? -1 : 0;
            delta[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[a]);
            next[a] = d[a] > 0 ? (b[a] + 1 - o[a]) / d[a] : d[a] < 0 ? (o[a] - b[a]) / -d[a] : Double.POSITIVE_INFINITY;
        }
        double t = 0;
        while (t <= max) {
            Material m = data(b[0], b[1], b[2]).getMaterial();
            if (!m.isAir() && m != Material.WATER && m != Material.FIRE) return new Hit(getBlockAt(b[0], b[1], b[2]), t);
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            b[a] += step[a];
            next[a] += delta[a];
        }
        return null;
    }

    // ---- time and weather

    @Override public long getTime() { return fullTime % 24000; }
    public void setTime(long time) {
        long margin = (time - fullTime) % 24000;
        fullTime += margin < 0 ? margin + 24000 : margin;
    }
    @Override public long getFullTime() { return fullTime; }
    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; if (!storm) thundering = false; }
    @Override public boolean isThundering() { return thundering; }
    /** The biome of every block (the flat world has one). */
    public Biome getBiome() { return biome; }
    public void setBiome(Biome biome) { this.biome = biome; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }

    void tick() {
        fullTime++;
        for (EntityImpl e : new ArrayList<>(entities.values())) if (!e.removed) e.tick();
    }

    // ---- entities

    void addEntity(EntityImpl e) { e.removed = false; entities.put(e.getUniqueId(), e); }
    void removeEntity(EntityImpl e) { e.removed = true; entities.remove(e.getUniqueId()); }
    EntityImpl entity(UUID id) { return entities.get(id); }

    EntityImpl entity(int id) {
        for (EntityImpl e : entities.values()) if (id != 0 && e.getEntityId() == id) return e;
        return null;
    }

    @Override public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (EntityImpl e : entities.values()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    /** Entities whose box meets the given box. */
    List<Entity> entitiesIn(double x1, double y1, double z1, double x2, double y2, double z2, Entity except) {
        List<Entity> out = new ArrayList<>();
        for (EntityImpl e : entities.values()) {
            double[] b = e.box();
            if (e != except && b[0] <= x2 && b[3] >= x1 && b[1] <= y2 && b[4] >= y1 && b[2] <= z2 && b[5] >= z1) out.add(e);
        }
        return out;
    }

    @Override public Collection<Entity> getNearbyEntities(Location c, double x, double y, double z) {
        return entitiesIn(c.getX() - x, c.getY() - y, c.getZ() - z, c.getX() + x, c.getY() + y, c.getZ() + z, null);
    }

    @Override public Entity spawnEntity(Location at, EntityType type) {
        EntityImpl e = type == EntityType.ARROW ? new EntityImpl.ProjectileEntity(server, type, at) : LivingImpl.create(server, type, at);
        addEntity(e);
        server.print("spawned " + e.label() + " at " + StandinServer.where(e.getLocation()));
        return e;
    }

    @Override public Item dropItemNaturally(Location at, ItemStack item) {
        // The drop is centred exactly in its block with no velocity, unlike Bukkit, where it lands
        // at a small random offset with a random push.
        Location l = new Location(this, at.getBlockX() + 0.5, at.getBlockY() + 0.5, at.getBlockZ() + 0.5);
        EntityImpl.ItemEntity e = new EntityImpl.ItemEntity(server, l, item);
        addEntity(e);
        server.print("dropped " + e.label() + " at " + StandinServer.where(l));
        return e;
    }

    /** Lightning damage (5) through EntityDamageEvent to living entities within 3 blocks. */
    @Override public Entity strikeLightning(Location at) {
        server.print("lightning strikes at " + StandinServer.where(at));
        for (EntityImpl e : new ArrayList<>(entities.values())) {
            if (!(e instanceof LivingImpl l) || !l.isValid() || l.getLocation().distance(at) > 3) continue;
            EntityDamageEvent event = new EntityDamageEvent(l, DamageCause.LIGHTNING, 5);
            server.callEvent(event);
            if (event.isCancelled()) server.print(l.label() + ": lightning damage cancelled");
            else l.hurt(event.getDamage(), null);
        }
        // The returned bolt is never added to the entity map, unlike Bukkit, where the bolt is a
        // world entity.
        return new EntityImpl(server, EntityType.LIGHTNING_BOLT, at, null);
    }

    /**
     * These particle and sound methods do nothing here, unlike Bukkit, which sends them to nearby
     * players.
     */
    @Override public void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double extra) {}
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, T data) {}
    @Override public <T> void spawnParticle(Particle p, Location l, int count, double dx, double dy, double dz, double extra, T data) {}
    @Override public void playSound(Location l, Sound sound, float volume, float pitch) {}
}
