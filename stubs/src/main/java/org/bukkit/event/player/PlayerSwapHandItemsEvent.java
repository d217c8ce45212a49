// Stand-in for Paper's API: a player is swapping main and off hand (the items are those after the swap).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    /**
     * Unlike Bukkit, handlers cannot replace either item.
     */
    private final ItemStack mainHand, offHand;
    private boolean cancelled;

    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHand, ItemStack offHand) {
        super(player); this.mainHand = mainHand; this.offHand = offHand;
    }

    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffHandItem() { return offHand; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
