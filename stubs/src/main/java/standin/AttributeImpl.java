// Stand-in for Paper's server: one attribute of one entity; the value is computed from base and modifiers.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.attribute.AttributeModifier.Operation;

public final class AttributeImpl implements AttributeInstance {
    private final LivingImpl owner;
    private final Attribute attribute;
    private final double defaultBase;
    private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    AttributeImpl(LivingImpl owner, Attribute attribute, double base) {
        this.owner = owner; this.attribute = attribute; this.base = base; this.defaultBase = base;
    }

    public Attribute getAttribute() { return attribute; }
    public double getBaseValue() { return base; }
    boolean isChanged() { return base != defaultBase || !getModifiers().isEmpty(); }

    /** The entity's own modifiers plus those of the items it holds and wears. */
    @Override public Collection<AttributeModifier> getModifiers() {
        List<AttributeModifier> all = new ArrayList<>(modifiers);
        all.addAll(owner.equipmentModifiers(attribute));
        return all;
    }

    @Override public void addModifier(AttributeModifier modifier) {
        for (AttributeModifier m : getModifiers()) {
            if (m.getKey().equals(modifier.getKey())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.add(modifier);
    }

    @Override public void removeModifier(AttributeModifier modifier) { modifiers.removeIf(m -> m.getKey().equals(modifier.getKey())); }

    /** base plus ADD_NUMBER, times 1 + the ADD_SCALAR sum, times each 1 + MULTIPLY_SCALAR_1. */
    @Override public double getValue() {
        Collection<AttributeModifier> all = getModifiers();
        double v = base, scalar = 1;
        for (AttributeModifier m : all) if (m.getOperation() == Operation.ADD_NUMBER) v += m.getAmount();
        for (AttributeModifier m : all) if (m.getOperation() == Operation.ADD_SCALAR) scalar += m.getAmount();
        v *= scalar;
        for (AttributeModifier m : all) if (m.getOperation() == Operation.MULTIPLY_SCALAR_1) v *= 1 + m.getAmount();
        // The game clamps each attribute to its own range, such as 1 to 1024 for max health and
        // -1024 to 1024 for luck; this stub only raises values below 1 or 0 and never caps them.
        return Math.max(attribute == Attribute.MAX_HEALTH ? 1 : 0, v);
    }
}
