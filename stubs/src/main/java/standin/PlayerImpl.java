// Stand-in for Paper's server: a player, with an inventory and the messages and action bars it received.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.attribute.AttributeModifier.Operation;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerImpl extends LivingImpl implements Player {
    private final String name;
    private final InventoryImpl.Player inventory = new InventoryImpl.Player();
    private final List<String> messages = new ArrayList<>(), actionBars = new ArrayList<>();
    private String lastActionBar;
    private boolean op, online, sneaking, sprinting, flying, allowFlight;
    private int food = 20, exp;

    PlayerImpl(StandinServer server, String name, Location spawn) {
        super(server, EntityType.PLAYER, spawn, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    /** Every chat message received, as plain text. */
    public List<String> messages() { return Collections.unmodifiableList(messages); }
    /** Every action bar shown (each differs from the one before), as plain text. */
    public List<String> actionBars() { return Collections.unmodifiableList(actionBars); }
    public String lastActionBar() { return lastActionBar; }
    public void clearMessages() { messages.clear(); actionBars.clear(); }

    void setOnline(boolean online) { this.online = online; }

    @Override public String label() { return name; }
    @Override double eyeHeight() { return sneaking ? 1.27 : 1.62; }

    @Override List<AttributeModifier> equipmentModifiers(Attribute attribute) {
        List<AttributeModifier> mods = new ArrayList<>();
        if (attribute == Attribute.ATTACK_DAMAGE) {
            // Only swords, axes, pickaxes and shovels of the five tiers add damage here. Tridents
            // and the item's own attribute modifiers add nothing, unlike in Paper.
            double bonus = weaponDamage(inventory.getItemInMainHand().getType());
            if (bonus != 0) mods.add(new AttributeModifier(NamespacedKey.minecraft("base_attack_damage"), bonus, Operation.ADD_NUMBER));
        } else if (attribute == Attribute.ARMOR) {
            ItemStack[] worn = {inventory.getHelmet(), inventory.getChestplate(), inventory.getLeggings(), inventory.getBoots()};
            String[] slot = {"helmet", "chestplate", "leggings", "boots"};
            for (int i = 0; i < 4; i++) {
                double points = worn[i] == null ? 0 : armorPoints(worn[i].getType(), i);
                if (points > 0) mods.add(new AttributeModifier(NamespacedKey.minecraft("armor." + slot[i]), points, Operation.ADD_NUMBER));
            }
        }
        return mods;
    }

    /** Attack damage a held weapon adds (vanilla values). */
    static double weaponDamage(Material m) {
        String n = m.name();
        int tier = n.startsWith("WOODEN") || n.startsWith("GOLDEN") ? 0 : n.startsWith("STONE") ? 1 : n.startsWith("IRON") ? 2
                : n.startsWith("DIAMOND") ? 3 : n.startsWith("NETHERITE") ? 4 : -1;
        if (tier < 0) return 0;
        if (n.endsWith("_SWORD")) return new double[] {3, 4, 5, 6, 7}[tier];
        if (n.endsWith("_AXE")) return new double[] {6, 8, 8, 8, 9}[tier];
        if (n.endsWith("_PICKAXE")) return new double[] {1, 2, 3, 4, 5}[tier];
        if (n.endsWith("_SHOVEL")) return new double[] {1.5, 2.5, 3.5, 4.5, 5.5}[tier];
        return 0;
    }

    /** Armour points of a piece worn in its slot (0 helmet .. 3 boots). */
    static double armorPoints(Material m, int slot) {
        String n = m.name();
        String[] ends = {"_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS"};
        if (!n.endsWith(ends[slot])) return 0;
        // Any other armour gets the diamond row here, unlike the game's chainmail (2, 5, 4, 1) and
        // turtle helmet (2). No toughness modifier is added either.
        int[] p = n.startsWith("LEATHER") ? new int[] {1, 3, 2, 1} : n.startsWith("GOLDEN") ? new int[] {2, 5, 3, 1}
                : n.startsWith("IRON") ? new int[] {2, 6, 5, 2} : new int[] {3, 8, 6, 3};
        return p[slot];
    }

    // ---- CommandSender, OfflinePlayer

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    /**
     * Only the plugin.yml default decides here; Paper also counts permission attachments.
     */
    @Override public boolean hasPermission(String permission) { return server.plugins().hasPermission(this, permission); }
    @Override public void sendMessage(Component message) { sendMessage(StandinServer.plain(message)); }

    public void sendMessage(String message) {
        messages.add(message);
        server.print("[" + name + "] " + message);
    }

    @Override public void sendActionBar(Component message) {
        String text = StandinServer.plain(message);
        // Here a text equal to the last one is dropped, while Paper sends every action bar to the
        // client.
        if (text.equals(lastActionBar)) return;
        lastActionBar = text;
        actionBars.add(text);
        server.print("[" + name + "] action bar: " + text.replace("\n", " / "));
    }

    // ---- Player

    @Override public InventoryImpl.Player getInventory() { return inventory; }
    @Override public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    @Override public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean isFlying() { return flying; }
    public void setFlying(boolean flying) {
        if (flying && !allowFlight) throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        this.flying = flying;
    }
    /**
     * Always survival here, with no way to change it, unlike Paper.
     */
    @Override public GameMode getGameMode() { return GameMode.SURVIVAL; }
    public boolean getAllowFlight() { return allowFlight; }
    @Override public void setAllowFlight(boolean allow) { if (!allow) flying = false; allowFlight = allow; }
    @Override public int getFoodLevel() { return food; }
    @Override public void setFoodLevel(int food) { this.food = food; }
    @Override public void giveExp(int amount) { exp = Math.max(0, exp + amount); }
    public int getTotalExperience() { return exp; }

    /** Level reached with the total experience (vanilla curve). */
    public int getLevel() {
        int level = 0, left = exp;
        while (true) {
            int need = level < 16 ? 2 * level + 7 : level < 31 ? 5 * level - 38 : 9 * level - 158;
            if (left < need) return level;
            left -= need;
            level++;
        }
    }

    @Override public boolean breakBlock(Block block) { return server.breakBlock(this, block); }
    @Override public void remove() { throw new UnsupportedOperationException("Cannot remove a player; use quit"); }

    private final List<Location> particles = new ArrayList<>();
    /** Where particles shown only to this player appeared. */
    public List<Location> particles() { return Collections.unmodifiableList(particles); }
    @Override public void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra) {
        // Only the location is kept; the particle count, offsets and extra are ignored, where
        // Paper sends them to the client.
        particles.add(location.clone());
        server.print("[" + name + "] particle " + particle + " at " + StandinServer.where(location));
    }
}
