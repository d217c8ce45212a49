// Stand-in for Paper's API: a brewing stand has finished brewing.
package org.bukkit.event.inventory;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

public class BrewEvent extends Event implements Cancellable {
    private final Block brewer;
    private final BrewerInventory contents;
    private final List<ItemStack> results;
    private boolean cancelled;

    public BrewEvent(Block brewer, BrewerInventory contents, List<ItemStack> results) {
        this.brewer = brewer; this.contents = contents; this.results = results;
    }

    public Block getBlock() { return brewer; }
    /** The stand's inventory as it was before brewing. */
    public BrewerInventory getContents() { return contents; }
    /** The potions that will replace the first three slots (may be changed). */
    public List<ItemStack> getResults() { return results; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
