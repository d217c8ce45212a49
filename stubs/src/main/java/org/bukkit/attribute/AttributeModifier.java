// Stand-in for Paper's API: a keyed change to an attribute.
package org.bukkit.attribute;

import org.bukkit.NamespacedKey;

public class AttributeModifier {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }

    private final NamespacedKey key;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(NamespacedKey key, double amount, Operation operation) {
        this.key = key; this.amount = amount; this.operation = operation;
    }

    public NamespacedKey getKey() { return key; }
    public double getAmount() { return amount; }
    public Operation getOperation() { return operation; }

    @Override public boolean equals(Object o) {
        return o instanceof AttributeModifier m && m.key.equals(key) && m.amount == amount && m.operation == operation;
    }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return key + " " + operation + " " + amount; }
}
