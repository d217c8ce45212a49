// Stand-in for Paper's API: an item's lore and persistent data.
package org.bukkit.inventory.meta;

import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.persistence.PersistentDataContainer;

public interface ItemMeta extends Cloneable {
    boolean hasLore();
    List<Component> lore();
    void lore(List<? extends Component> lore);
    PersistentDataContainer getPersistentDataContainer();
    ItemMeta clone();
}
