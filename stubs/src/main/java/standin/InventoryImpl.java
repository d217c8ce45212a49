// Stand-in for Paper's server: inventories (a player's 41 slots, a brewing stand's 5).
package standin;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class InventoryImpl implements Inventory {
    protected final ItemStack[] slots;
    private final int storage; // slots that addItem/removeItem use

    InventoryImpl(int size, int storage) { slots = new ItemStack[size]; this.storage = storage; }

    private static ItemStack norm(ItemStack item) {
        return item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item;
    }

    @Override public int getSize() { return slots.length; }
    @Override public ItemStack getItem(int index) { return slots[index]; }
    public void setItem(int index, ItemStack item) { slots[index] = norm(item); }
    @Override public ItemStack[] getContents() { return slots.clone(); }
    @Override public void setContents(ItemStack[] items) {
        if (items.length > slots.length) throw new IllegalArgumentException("Invalid inventory size (" + items.length + "); expected " + slots.length + " or less");
        for (int i = 0; i < slots.length; i++) slots[i] = i < items.length ? norm(items[i]) : null;
    }

    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null item throws NullPointerException here; Bukkit rejects it with
            // IllegalArgumentException.
            ItemStack item = items[i];
            int amount = item.getAmount(), max = item.getMaxStackSize();
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(item) && slots[s].getAmount() < max) {
                    int moved = Math.min(amount, max - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slots[s] != null) continue;
                slots[s] = item.clone();
                slots[s].setAmount(Math.min(amount, max));
                amount -= slots[s].getAmount();
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < storage && amount > 0; s++) {
                if (slots[s] == null || !slots[s].isSimilar(items[i])) continue;
                int taken = Math.min(amount, slots[s].getAmount());
                slots[s].setAmount(slots[s].getAmount() - taken);
                if (slots[s].getAmount() <= 0) slots[s] = null;
                amount -= taken;
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    @Override public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        int found = 0;
        for (int s = 0; s < storage; s++) if (slots[s] != null && slots[s].isSimilar(item)) found += slots[s].getAmount();
        return found >= amount;
    }

    /** 0-35 storage (0-8 the hotbar), 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
    public static final class Player extends InventoryImpl implements PlayerInventory {
        private int held;

        Player() { super(41, 36); }

        @Override public ItemStack getItemInMainHand() { return slots[held] != null ? slots[held] : new ItemStack(Material.AIR, 0); }
        public void setItemInMainHand(ItemStack item) { setItem(held, item); }
        public ItemStack getItemInOffHand() { return slots[40] != null ? slots[40] : new ItemStack(Material.AIR, 0); }
        public void setItemInOffHand(ItemStack item) { setItem(40, item); }
        public int getHeldItemSlot() { return held; }
        public void setHeldItemSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
            held = slot;
        }
        @Override public ItemStack getHelmet() { return slots[39]; }
        public void setHelmet(ItemStack item) { setItem(39, item); }
        @Override public ItemStack getChestplate() { return slots[38]; }
        public void setChestplate(ItemStack item) { setItem(38, item); }
        @Override public ItemStack getLeggings() { return slots[37]; }
        @Override public ItemStack getBoots() { return slots[36]; }
    }

    /** 0-2 potions, 3 ingredient, 4 fuel. */
    public static final class Brewer extends InventoryImpl implements BrewerInventory {
        Brewer() { super(5, 5); }
    }
}
