// Stand-in for Paper's server: the server, its world and players, and the actions a person or a test performs.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public final class StandinServer implements Server {
    private final File root;
    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final Scheduler scheduler = new Scheduler(this);
    private final PluginLoader plugins = new PluginLoader(this);
    private final Map<String, PlayerImpl> players = new LinkedHashMap<>(); // everyone who ever joined, by lower-case name
    private final ConsoleSender console = new ConsoleSender(this);
    private final Logger logger = logger("Server");
    private final WorldImpl world;
    private int tick, lastEntityId;

    private StandinServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.world = new WorldImpl(this);
        root.mkdirs();
    }

    // ---- starting and stopping

    /** A server on that folder (plug-in data goes to plugins/NAME/ under it), printing to standard output. */
    public static StandinServer start(Path root) { return start(root, System.out); }

    /** A server printing to out (null: print nothing, only keep output()); Bukkit.getServer() is now this one. */
    public static StandinServer start(Path root, PrintStream out) {
        StandinServer s = new StandinServer(root.toFile(), out);
        Bukkit.setServer(s);
        return s;
    }

    /** A server with the plug-in of the class path's plugin.yml loaded and enabled (for tests). */
    public static StandinServer startWithPlugin(Path root, PrintStream out) {
        StandinServer s = start(root, out);
        s.loadPluginFromClassPath();
        return s;
    }

    /** Loads the plug-in jars, then enables them. */
    public List<JavaPlugin> loadPlugins(File... jars) throws IOException {
        List<JavaPlugin> loaded = new ArrayList<>();
        for (File jar : jars) loaded.add(plugins.loadJar(jar));
        loaded.forEach(plugins::enable);
        return loaded;
    }

    public JavaPlugin loadPluginFromClassPath() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        JavaPlugin p = plugins.loadFromClassPath(cl != null ? cl : StandinServer.class.getClassLoader());
        plugins.enable(p);
        return p;
    }

    /** Disables the plug-ins (last loaded first) and lets go of Bukkit.getServer(). */
    public void stop() {
        List<JavaPlugin> all = plugins.plugins();
        Collections.reverse(all);
        all.forEach(plugins::disable);
        if (Bukkit.getServer() == this) Bukkit.setServer(null);
    }

    // ---- what tests read

    public File root() { return root; }
    public WorldImpl world() { return world; }
    public PluginLoader plugins() { return plugins; }
    public ConsoleSender console() { return console; }
    /** Every line printed so far. */
    public List<String> output() { return Collections.unmodifiableList(output); }
    /** Exceptions thrown by handlers, tasks and commands (the server printed and survived them). */
    public List<Throwable> errors() { return Collections.unmodifiableList(errors); }

    /** The online player of that name (any case), or null. */
    public PlayerImpl player(String name) {
        PlayerImpl p = players.get(name.toLowerCase(Locale.ROOT));
        return p != null && p.isOnline() ? p : null;
    }

    /** A player's name or an entity id "#N", as the console takes them. */
    public EntityImpl who(String who) {
        if (who.startsWith("#")) {
            EntityImpl e;
            try { e = world.entity(Integer.parseInt(who.substring(1))); } catch (NumberFormatException x) { e = null; }
            if (e == null) throw new IllegalArgumentException("no entity " + who);
            return e;
        }
        PlayerImpl p = player(who);
        if (p == null) throw new IllegalArgumentException("no player " + who + " online");
        return p;
    }

    // ---- printing

    public void print(String line) {
        output.add(line);
        if (out != null) out.println(line);
    }

    void error(String headline, Throwable t) {
        errors.add(t);
        if (headline != null) print("[Server] ERROR " + headline);
        print("  " + t);
        StackTraceElement[] st = t.getStackTrace();
        for (int i = 0; i < Math.min(st.length, 12); i++) print("    at " + st[i]);
        if (t.getCause() != null && t.getCause() != t) print("  caused by " + t.getCause());
    }

    /** A logger printing "[name] message" (with the level when it is not INFO). */
    Logger logger(String name) {
        Logger l = new Logger(name, null) {
            @Override public void log(LogRecord r) {
                if (!isLoggable(r.getLevel())) return;
                print("[" + name + "] " + (r.getLevel() == Level.INFO ? "" : r.getLevel() + ": ") + new java.util.logging.SimpleFormatter().formatMessage(r));
                if (r.getThrown() != null) error(null, r.getThrown());
            }
        };
        l.setUseParentHandlers(false);
        return l;
    }

    public static String plain(Component c) { return c == null ? "" : PlainTextComponentSerializer.plainText().serialize(c); }
    static String num(double d) {
        String s = String.format(Locale.ROOT, "%.2f", d);
        s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s.equals("-0") ? "0" : s;
    }
    static String where(Location l) { return num(l.getX()) + " " + num(l.getY()) + " " + num(l.getZ()); }
    static String vector(Vector v) { return num(v.getX()) + " " + num(v.getY()) + " " + num(v.getZ()); }
    static String xyz(Block b) { return b.getX() + " " + b.getY() + " " + b.getZ(); }
    static String effect(PotionEffect e) {
        return e.getType() + " " + e.getAmplifier() + " for " + (e.getDuration() == -1 ? "ever" : e.getDuration() + " ticks");
    }
    String label(Object o) { return o instanceof EntityImpl i ? i.label() : o instanceof ConsoleSender ? "CONSOLE" : String.valueOf(o); }

    /** An item as status shows it: type, amount, name, wear, potion effects, lore. */
    public static String item(ItemStack i) {
        if (i == null || i.getType().isAir()) return "nothing";
        StringBuilder s = new StringBuilder(i.getType() + " x" + i.getAmount());
        Meta m = (Meta) i.getItemMeta();
        if (i.getType().getMaxDurability() > 0) s.append(", wear ").append(m.getDamage()).append('/').append(i.getType().getMaxDurability());
        if (m instanceof Meta.Potion pm && pm.hasCustomEffects()) {
            s.append(", effects ").append(pm.getCustomEffects().stream().map(StandinServer::effect).collect(Collectors.joining(", ")));
        }
        if (m.hasLore()) s.append(", lore: ").append(m.lore().stream().map(StandinServer::plain).collect(Collectors.joining(" | ")));
        return s.toString();
    }

    // ---- the Server interface

    @Override public PluginLoader getPluginManager() { return plugins; }
    @Override public Scheduler getScheduler() { return scheduler; }
    @Override public Collection<PlayerImpl> getOnlinePlayers() {
        return players.values().stream().filter(PlayerImpl::isOnline).toList();
    }
    @Override public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }
    @Override public Player getPlayerExact(String name) { return player(name); }
    /**
     * A single world here; a Paper server normally also loads the nether and the end.
     */
    @Override public List<World> getWorlds() { return List.of(world); }
    @Override public Entity getEntity(UUID id) { return world.entity(id); }
    @Override public int getCurrentTick() { return tick; }
    @Override public Logger getLogger() { return logger; }
    @Override public BlockData createBlockData(Material material) { return BlockDataImpl.of(material); }

    public void callEvent(Event event) { plugins.callEvent(event); }
    int nextEntityId() { return ++lastEntityId; }

    // ---- actions: players

    public PlayerImpl join(String name) {
        PlayerImpl p = players.get(name.toLowerCase(Locale.ROOT));
        if (p != null && p.isOnline()) throw new IllegalArgumentException(name + " is already online");
        if (p == null) players.put(name.toLowerCase(Locale.ROOT), p = new PlayerImpl(this, name, spawn(players.size())));
        if (p.getHealth() <= 0) respawn(p); // died before leaving
        p.setOnline(true);
        world.addEntity(p);
        print(p.getName() + " joined at " + where(p.getLocation()));
        callEvent(new PlayerJoinEvent(p));
        return p;
    }

    /** Where the n-th player (from 0) first joins: 0.5 64 0.5, 2.5 64 0.5, ... so that no two stand in each other. */
    Location spawn(int n) { return new Location(world, 0.5 + 2 * n, 64, 0.5); }

    /** Brings a dead player back at full health where PlayerRespawnEvent says: by default the first spawn point. */
    public PlayerRespawnEvent respawn(PlayerImpl p) {
        if (p.getHealth() > 0) throw new IllegalArgumentException(p.getName() + " is not dead");
        // The default respawn point is where this player first joined; in the game it is the world
        // spawn unless a bed or respawn anchor is set.
        PlayerRespawnEvent e = new PlayerRespawnEvent(p, spawn(new ArrayList<>(players.values()).indexOf(p)));
        callEvent(e);
        p.revive();
        print(p.getName() + " respawns, health " + num(p.getHealth()) + "/" + num(p.maxHealth()));
        p.teleport(e.getRespawnLocation());
        return e;
    }

    public void quit(PlayerImpl p) {
        if (!p.isOnline()) throw new IllegalArgumentException(p.getName() + " is not online");
        callEvent(new PlayerQuitEvent(p));
        p.setOnline(false);
        world.removeEntity(p);
        print(p.getName() + " left");
    }

    public void op(PlayerImpl p) { p.setOp(true); print(p.getName() + " is now an operator"); }
    public void deop(PlayerImpl p) { p.setOp(false); print(p.getName() + " is no longer an operator"); }

    /** Runs "/label args" (the slash is optional) as the console or a player. */
    public boolean command(CommandSender sender, String line) {
        return plugins.dispatch(sender, line.startsWith("/") ? line.substring(1) : line);
    }
    public boolean consoleCommand(String line) { return command(console, line); }

    /** Completions for a partly typed command line ("/pb ab", "/pb ability "). */
    public List<String> tabComplete(CommandSender sender, String line) {
        return plugins.tabComplete(sender, line.startsWith("/") ? line.substring(1) : line);
    }

    /** Puts a new stack of the material (AIR empties it) in a hotbar slot (-1: the held one). */
    public ItemStack hold(PlayerImpl player, Material material, int slot) {
        var inv = player.getInventory();
        int s = slot < 0 ? inv.getHeldItemSlot() : slot;
        if (s > 8) throw new IllegalArgumentException("hotbar slots are 0-8");
        ItemStack item = material.isAir() ? null : new ItemStack(material, 1);
        inv.setItem(s, item);
        print(player.getName() + (item == null ? " empties" : " puts " + material + " in") + " hotbar slot " + s + (s == inv.getHeldItemSlot() ? " (held)" : ""));
        return item;
    }

    /** Selects a hotbar slot (PlayerItemHeldEvent). */
    public PlayerItemHeldEvent slot(PlayerImpl player, int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slots are 0-8");
        var inv = player.getInventory();
        PlayerItemHeldEvent e = new PlayerItemHeldEvent(player, inv.getHeldItemSlot(), slot);
        callEvent(e);
        if (e.isCancelled()) print(player.getName() + " selecting slot " + slot + ": cancelled");
        else {
            inv.setHeldItemSlot(slot);
            print(player.getName() + " selects slot " + slot + ": " + item(inv.getItemInMainHand()));
        }
        return e;
    }

    /** Swaps main and off hand (PlayerSwapHandItemsEvent). */
    public PlayerSwapHandItemsEvent swap(PlayerImpl player) {
        var inv = player.getInventory();
        PlayerSwapHandItemsEvent e = new PlayerSwapHandItemsEvent(player, inv.getItemInOffHand().clone(), inv.getItemInMainHand().clone());
        callEvent(e);
        if (e.isCancelled()) print(player.getName() + " swapping hands: cancelled");
        else {
            inv.setItemInMainHand(e.getMainHandItem());
            inv.setItemInOffHand(e.getOffHandItem());
            print(player.getName() + " swaps hands: main " + item(inv.getItemInMainHand()) + ", off " + item(inv.getItemInOffHand()));
        }
        return e;
    }

    /** Puts on (or with null/AIR takes off) armour in HEAD, CHEST, LEGS or FEET. */
    public ItemStack wear(PlayerImpl player, EquipmentSlot slot, Material material) {
        return wear(player, slot, material == null || material.isAir() ? null : new ItemStack(material, 1));
    }

    private ItemStack wear(PlayerImpl player, EquipmentSlot slot, ItemStack item) {
        player.getInventory().setItem(armourIndex(slot), item);
        print(player.getName() + (item == null ? " takes off " + slot.name().toLowerCase(Locale.ROOT) + " armour" : " wears " + item.getType()));
        return item;
    }

    /** The inventory index of an armour slot: 36 feet, 37 legs, 38 chest, 39 head. */
    private static int armourIndex(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            default -> throw new IllegalArgumentException("armour slots are head, chest, legs, feet");
        };
    }

    public void food(PlayerImpl p, int level) { p.setFoodLevel(level); print(p.getName() + "'s food level is now " + level); }

    public void sneak(PlayerImpl p, boolean on) { p.setSneaking(on); print(p.getName() + (on ? " sneaks" : " stops sneaking")); }
    public void sprint(PlayerImpl p, boolean on) { p.setSprinting(on); print(p.getName() + (on ? " sprints" : " stops sprinting")); }

    /** Right-clicks the air (block null) or a block with the main hand (PlayerInteractEvent). */
    public PlayerInteractEvent use(PlayerImpl p, Block block) { return interact(p, block, true); }
    /** Left-clicks the air (block null) or a block with the main hand (PlayerInteractEvent). */
    public PlayerInteractEvent punch(PlayerImpl p, Block block) { return interact(p, block, false); }

    private PlayerInteractEvent interact(PlayerImpl p, Block block, boolean right) {
        Action action = block == null ? (right ? Action.RIGHT_CLICK_AIR : Action.LEFT_CLICK_AIR) : (right ? Action.RIGHT_CLICK_BLOCK : Action.LEFT_CLICK_BLOCK);
        ItemStack held = p.getInventory().getItemInMainHand();
        print(p.getName() + (right ? " right-clicks " : " left-clicks ") + (block == null ? "the air" : block.getType() + " at " + xyz(block))
                + " holding " + item(held));
        PlayerInteractEvent e = new PlayerInteractEvent(p, action, held.getType().isAir() ? null : held, block, EquipmentSlot.HAND);
        // Here a right-click on air with an empty hand fires the event too; in Paper the client
        // sends nothing then, so no event is fired.
        callEvent(e);
        if (e.isCancelled()) print("  the click is cancelled");
        else if (right) putOnHeldArmour(p, held);
        return e;
    }

    /** As in the game, a right-click with armour puts that stack into its slot when the slot is empty. */
    private void putOnHeldArmour(PlayerImpl p, ItemStack held) {
        String n = held.getType().name();
        EquipmentSlot slot = n.endsWith("_HELMET") ? EquipmentSlot.HEAD : n.endsWith("_CHESTPLATE") ? EquipmentSlot.CHEST
                : n.endsWith("_LEGGINGS") ? EquipmentSlot.LEGS : n.endsWith("_BOOTS") ? EquipmentSlot.FEET : null;
        if (slot == null || p.getInventory().getItem(armourIndex(slot)) != null) return;
        p.getInventory().setItemInMainHand(null);
        wear(p, slot, held);
    }

    /** Breaks a block as the player would (BlockBreakEvent, drops, one point of wear on the held tool). */
    public boolean breakBlock(PlayerImpl player, Block block) {
        Material was = block.getType();
        if (was.isAir()) throw new IllegalArgumentException("nothing to break at " + xyz(block));
        print(player.getName() + " breaks " + was + " at " + xyz(block));
        BlockBreakEvent e = new BlockBreakEvent(block, player);
        callEvent(e);
        if (e.isCancelled()) {
            print("  the break is cancelled");
            return false;
        }
        ItemStack tool = player.getInventory().getItemInMainHand();
        // Only the drops are spawned. The event's exp to drop is ignored here, where Paper spawns
        // it as orbs.
        Collection<ItemStack> drops = e.isDropItems() ? block.getDrops(tool, player) : List.of();
        block.setType(Material.AIR);
        for (ItemStack drop : drops) world.dropItemNaturally(block.getLocation(), drop);
        // Every break costs one point of wear here; in the game swords lose two, and blocks that
        // break instantly cost none.
        wearHeldTool(player, 1);
        return true;
    }

    private void wearHeldTool(PlayerImpl player, int amount) {
        ItemStack tool = player.getInventory().getItemInMainHand();
        int max = tool.getType().getMaxDurability();
        if (max <= 0) return;
        // Unbreaking is not applied before the event here, and no PlayerItemBreakEvent follows
        // when the tool breaks, unlike Paper.
        PlayerItemDamageEvent e = new PlayerItemDamageEvent(player, tool, amount);
        callEvent(e);
        if (e.isCancelled() || e.getDamage() <= 0) return;
        Meta m = (Meta) tool.getItemMeta();
        m.setDamage(m.getDamage() + e.getDamage());
        tool.setItemMeta(m);
        if (m.getDamage() >= max) {
            player.getInventory().setItemInMainHand(null);
            print(player.getName() + "'s " + tool.getType() + " breaks");
        }
    }

    /** Releases a held bow or crossbow: an arrow along the facing, speed 3 x force (EntityShootBowEvent). */
    public EntityShootBowEvent shoot(PlayerImpl player, float force) {
        ItemStack bow = player.getInventory().getItemInMainHand();
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) bow = player.getInventory().getItemInOffHand();
        if (bow.getType() != Material.BOW && bow.getType() != Material.CROSSBOW) throw new IllegalArgumentException(player.getName() + " holds no bow or crossbow");
        Location eye = player.getEyeLocation();
        EntityImpl.ProjectileEntity arrow = new EntityImpl.ProjectileEntity(this, EntityType.ARROW, eye);
        arrow.setShooter(player);
        // The arrow flies exactly along the facing at 3 x force, for a crossbow too. The game adds
        // random spread and shoots crossbow arrows at a fixed speed.
        arrow.setVelocity(eye.getDirection().multiply(3 * force));
        print(player.getName() + " shoots a " + bow.getType() + " with force " + num(force));
        EntityShootBowEvent e = new EntityShootBowEvent(player, bow, arrow, force);
        callEvent(e);
        if (e.isCancelled()) print("  the shot is cancelled");
        else {
            // No arrow is taken from the inventory and the bow takes no wear here, unlike the game
            // in survival.
            world.addEntity(arrow);
            print("  " + arrow.label() + " flies from " + where(eye) + " at velocity " + vector(arrow.getVelocity()));
        }
        return e;
    }

    /** A jump in mid-air: where flight is allowed it toggles flight (PlayerToggleFlightEvent), else nothing. */
    public PlayerToggleFlightEvent jump(PlayerImpl p) {
        if (!p.getAllowFlight()) {
            print(p.getName() + " jumps in mid-air (flight not allowed: nothing happens)");
            return null;
        }
        boolean fly = !p.isFlying();
        PlayerToggleFlightEvent e = new PlayerToggleFlightEvent(p);
        print(p.getName() + " jumps in mid-air: " + (fly ? "starts" : "stops") + " flying");
        callEvent(e);
        if (e.isCancelled()) print("  the flight toggle is cancelled");
        else p.setFlying(fly);
        return e;
    }

    public PlayerExpChangeEvent xp(PlayerImpl p, int amount) {
        PlayerExpChangeEvent e = new PlayerExpChangeEvent(p, amount);
        callEvent(e);
        p.giveExp(e.getAmount());
        print(p.getName() + " gains " + e.getAmount() + " exp (total " + p.getTotalExperience() + ", level " + p.getLevel() + ")");
        return e;
    }

    // ---- actions: entities

    public Entity summon(EntityType type, double x, double y, double z) {
        return world.spawnEntity(new Location(world, x, y, z), type);
    }

    /** Teleports; yaw and pitch null keep the facing. */
    public void tp(Entity e, double x, double y, double z, Float yaw, Float pitch) {
        Location l = e.getLocation();
        e.teleport(new Location(world, x, y, z, yaw != null ? yaw : l.getYaw(), pitch != null ? pitch : l.getPitch()));
    }

    /** A melee hit (EntityDamageByEntityEvent); damage null means the attacker's ATTACK_DAMAGE value. */
    public EntityDamageByEntityEvent attack(Entity attacker, Entity target, Double damage) {
        LivingImpl victim = living(target);
        // No critical hit, attack cooldown or enchantment changes this amount here, as they would
        // in the game.
        double d = damage != null ? damage : attacker instanceof LivingEntity l && l.getAttribute(Attribute.ATTACK_DAMAGE) != null
                ? l.getAttribute(Attribute.ATTACK_DAMAGE).getValue() : 0;
        print(label(attacker) + " attacks " + label(target) + " (" + num(d) + " damage)");
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(attacker, target, DamageCause.ENTITY_ATTACK, d);
        callEvent(e);
        if (e.isCancelled()) print("  the attack is cancelled");
        else victim.hurt(e.getDamage(), attacker);
        return e;
    }

    /** Damage from a cause such as FALL or LIGHTNING (EntityDamageEvent). */
    public EntityDamageEvent hurt(Entity target, DamageCause cause, double amount) {
        LivingImpl victim = living(target);
        print(label(target) + " is hurt by " + cause + " (" + num(amount) + " damage)");
        EntityDamageEvent e = new EntityDamageEvent(target, cause, amount);
        callEvent(e);
        if (e.isCancelled()) print("  the damage is cancelled");
        else victim.hurt(e.getDamage(), null);
        return e;
    }

    private LivingImpl living(Entity e) {
        if (!(e instanceof LivingImpl l)) throw new IllegalArgumentException(label(e) + " is not a living entity");
        if (!l.isValid()) throw new IllegalArgumentException(label(e) + " is dead");
        return l;
    }

    public void freeze(Entity e, int ticks) { e.setFreezeTicks(ticks); print(label(e) + " freeze ticks " + e.getFreezeTicks()); }

    /** Gives a tameable mob (a wolf) its owner. */
    public void tame(Entity pet, PlayerImpl owner) {
        if (!(pet instanceof LivingImpl.TameableImpl t)) throw new IllegalArgumentException(label(pet) + " cannot be tamed");
        t.setOwner(owner);
        print(label(pet) + " is now tamed by " + owner.getName());
    }

    public boolean effect(LivingEntity target, PotionEffectType type, int seconds, int amplifier) {
        boolean added = target.addPotionEffect(new PotionEffect(type, seconds * 20, amplifier));
        if (!added) print(label(target) + " does not get " + type);
        return added;
    }

    public EntityRegainHealthEvent heal(LivingEntity target, double amount) {
        LivingImpl l = living(target);
        EntityRegainHealthEvent e = new EntityRegainHealthEvent(l, amount);
        callEvent(e);
        if (e.isCancelled()) print(l.label() + ": healing cancelled");
        else {
            l.heal(e.getAmount());
            print(l.label() + " heals " + num(e.getAmount()) + ", health " + num(l.getHealth()) + "/" + num(l.maxHealth()));
        }
        return e;
    }

    // ---- actions: world

    /** Sets a block; age (crops only) may be null. */
    public Block setblock(int x, int y, int z, Material material, Integer age) {
        if (!material.isBlock()) throw new IllegalArgumentException(material + " is not a block");
        Block b = world.getBlockAt(x, y, z);
        b.setType(material);
        if (age != null) {
            if (!(b.getBlockData() instanceof Ageable a)) throw new IllegalArgumentException(material + " has no age");
            a.setAge(age);
            b.setBlockData(a);
        }
        print(blockInfo(x, y, z));
        return b;
    }

    /** A brewing stand there turns three plain bottles into potions of the effect (BrewEvent); returns them. */
    public List<ItemStack> brew(Block block, PotionEffectType type, int seconds) {
        if (block.getType() != Material.BREWING_STAND) block.setType(Material.BREWING_STAND);
        InventoryImpl.Brewer contents = new InventoryImpl.Brewer();
        List<ItemStack> results = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            contents.setItem(i, new ItemStack(Material.POTION, 1));
            ItemStack potion = new ItemStack(Material.POTION, 1);
            PotionMeta m = (PotionMeta) potion.getItemMeta();
            m.addCustomEffect(new PotionEffect(type, seconds * 20, 0), true);
            potion.setItemMeta(m);
            results.add(potion);
        }
        print("the brewing stand at " + xyz(block) + " finishes three potions of " + type);
        BrewEvent e = new BrewEvent(block, contents, results);
        callEvent(e);
        if (e.isCancelled()) {
            print("  the brew is cancelled");
            return List.of();
        }
        for (int i = 0; i < 3; i++) contents.setItem(i, i < results.size() ? results.get(i) : null);
        List<ItemStack> potions = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            if (contents.getItem(i) == null) continue;
            potions.add(contents.getItem(i));
            print("  potion " + (i + 1) + ": " + item(contents.getItem(i)));
        }
        return potions;
    }

    public void time(long ticks) { world.setTime(ticks); print("the time is now " + world.getTime() + " (full time " + world.getFullTime() + ")"); }

    public void biome(Biome biome) { world.setBiome(biome); print("the biome is now " + biome); }

    public void weather(String kind) {
        switch (kind.toLowerCase(Locale.ROOT)) {
            case "clear" -> { world.setStorm(false); world.setThundering(false); }
            case "rain" -> { world.setStorm(true); world.setThundering(false); }
            case "thunder" -> { world.setStorm(true); world.setThundering(true); }
            default -> throw new IllegalArgumentException("weather is clear, rain or thunder");
        }
        print("the weather is now " + kind.toLowerCase(Locale.ROOT));
    }

    /** Moves time on: each tick runs the due tasks, then counts down effects, fire and freeze. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            tick++;
            scheduler.heartbeat(tick);
            world.tick();
        }
    }

    // ---- descriptions

    public String status(Entity entity) {
        EntityImpl e = (EntityImpl) entity;
        Location l = e.getLocation();
        StringBuilder s = new StringBuilder(e.label());
        if (e instanceof PlayerImpl p) s.append(p.isOp() ? " (op)" : "").append(p.isOnline() ? "" : " (offline)");
        if (e instanceof LivingImpl le) s.append(": health ").append(num(le.getHealth())).append('/').append(num(le.maxHealth()));
        s.append("\n  at ").append(where(l)).append(" facing ").append(num(l.getYaw())).append('/').append(num(l.getPitch()))
                .append(", velocity ").append(vector(e.getVelocity())).append(", fire ").append(e.getFireTicks()).append(", freeze ").append(e.getFreezeTicks());
        List<String> flags = new ArrayList<>();
        if (e.isOnGround()) flags.add("on ground");
        if (e.isInWater()) flags.add("in water");
        if (e.isDead()) flags.add("dead");
        if (e instanceof PlayerImpl p) {
            if (p.isSneaking()) flags.add("sneaking");
            if (p.isSprinting()) flags.add("sprinting");
            if (p.getAllowFlight()) flags.add("may fly");
            if (p.isFlying()) flags.add("flying");
        }
        if (e instanceof LivingImpl le) {
            if (!le.hasAI()) flags.add("no AI");
            if (!le.isCollidable()) flags.add("not collidable");
            if (le.getKiller() != null) flags.add((le.isDead() ? "killed by " : "last hurt by ") + le.getKiller().getName());
        }
        if (e instanceof LivingImpl.MobImpl m && m.getTarget() != null) flags.add("targets " + label(m.getTarget()));
        if (e instanceof LivingImpl.TameableImpl t && t.getOwner() != null) flags.add("owner " + label((Entity) t.getOwner()));
        if (e instanceof LivingImpl.GolemImpl g && g.isPlayerCreated()) flags.add("player-created");
        if (!e.isPersistent()) flags.add("not persistent");
        if (e instanceof EntityImpl.ProjectileEntity p && p.getShooter() != null) flags.add("shot by " + label((Entity) p.getShooter()));
        if (e instanceof EntityImpl.ItemEntity i) flags.add("item " + item(i.getItemStack()));
        if (!e.getPersistentDataContainer().isEmpty()) flags.add("data " + e.getPersistentDataContainer());
        if (!flags.isEmpty()) s.append("\n  ").append(String.join(", ", flags));
        if (e instanceof LivingImpl le) {
            s.append("\n  effects: ").append(le.getActivePotionEffects().isEmpty() ? "none"
                    : le.getActivePotionEffects().stream().map(StandinServer::effect).collect(Collectors.joining(", ")));
            List<String> attrs = new ArrayList<>();
            for (AttributeImpl a : le.attributes()) {
                if (!a.isChanged()) continue;
                attrs.add(a.getAttribute() + " " + num(a.getValue()) + " (base " + num(a.getBaseValue())
                        + a.getModifiers().stream().map(m -> "; " + m).collect(Collectors.joining()) + ")");
            }
            if (!attrs.isEmpty()) s.append("\n  attributes: ").append(String.join(", ", attrs));
        }
        if (e instanceof PlayerImpl p) {
            var inv = p.getInventory();
            s.append("\n  food ").append(p.getFoodLevel()).append(", exp ").append(p.getTotalExperience()).append(" (level ").append(p.getLevel()).append(')');
            s.append("\n  held (slot ").append(inv.getHeldItemSlot()).append("): ").append(item(inv.getItemInMainHand()));
            if (inv.getItem(40) != null) s.append("\n  off hand: ").append(item(inv.getItem(40)));
            ItemStack[] worn = {inv.getHelmet(), inv.getChestplate(), inv.getLeggings(), inv.getBoots()};
            for (ItemStack w : worn) if (w != null) s.append("\n  wears: ").append(item(w));
        }
        return s.toString();
    }

    public String blockInfo(int x, int y, int z) {
        BlockData d = world.getBlockAt(x, y, z).getBlockData();
        return "block " + x + " " + y + " " + z + ": " + d;
    }

    public String entities() {
        List<Entity> all = world.getEntities();
        if (all.isEmpty()) return "no entities";
        return all.stream().map(e -> label(e) + " at " + where(e.getLocation())
                + (e instanceof LivingImpl l ? ", health " + num(l.getHealth()) + "/" + num(l.maxHealth()) : "")).collect(Collectors.joining("\n"));
    }
}
