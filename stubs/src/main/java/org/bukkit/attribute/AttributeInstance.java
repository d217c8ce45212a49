// Stand-in for Paper's API: one attribute of one entity.
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {
    Collection<AttributeModifier> getModifiers();
    void addModifier(AttributeModifier modifier);
    void removeModifier(AttributeModifier modifier);
    double getValue();
}
