// Stand-in for Paper's server: item meta (lore, persistent data, wear; potion effects for potions).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import net.kyori.adventure.text.Component;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

public class Meta implements ItemMeta {
    private List<Component> lore;
    private Pdc pdc = new Pdc();
    private int damage;

    /**
     * Only POTION gets potion meta here; in Paper, SPLASH_POTION, LINGERING_POTION and
     * TIPPED_ARROW items also carry PotionMeta.
     */
    public static Meta create(Material type) { return type == Material.POTION ? new Potion() : new Meta(); }

    @Override public boolean hasLore() { return lore != null; }
    @Override public List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void lore(List<? extends Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    @Override public Pdc getPersistentDataContainer() { return pdc; }

    /** Durability used up (the stand-in's Damageable). */
    public int getDamage() { return damage; }
    public void setDamage(int damage) { this.damage = damage; }

    @Override public Meta clone() {
        try {
            Meta c = (Meta) super.clone();
            c.pdc = pdc.copy();
            c.lore = lore == null ? null : new ArrayList<>(lore);
            return c;
        } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && o instanceof Meta m && 
                Objects.equals(m.lore, lore) && m.pdc.equals(pdc) && m.damage == damage;
    }
    @Override public int hashCode() { return Objects.hash(lore, pdc, damage); }

    public static class Potion extends Meta implements PotionMeta {
        private List<PotionEffect> effects = new ArrayList<>();

        @Override public List<PotionEffect> getCustomEffects() { return List.copyOf(effects); }
        public boolean hasCustomEffects() { return !effects.isEmpty(); }
        @Override public boolean clearCustomEffects() { boolean had = hasCustomEffects(); effects.clear(); return had; }

        @Override public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            for (int i = 0; i < effects.size(); i++) {
                if (effects.get(i).getType() != effect.getType()) continue;
                if (!overwrite) return false;
                effects.set(i, effect);
                return true;
            }
            return effects.add(effect);
        }

        @Override public Potion clone() {
            Potion c = (Potion) super.clone();
            c.effects = new ArrayList<>(effects);
            return c;
        }
        @Override public boolean equals(Object o) { return super.equals(o) && ((Potion) o).effects.equals(effects); }
        @Override public int hashCode() { return super.hashCode() * 31 + effects.hashCode(); }
    }
}
