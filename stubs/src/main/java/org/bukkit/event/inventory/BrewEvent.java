// Stand-in for Paper's API: a brewing stand has finished brewing.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.BrewerInventory;

public class BrewEvent extends Event implements Cancellable {
    private final Block brewer;
    private final BrewerInventory contents;
    private boolean cancelled;

    public BrewEvent(Block brewer, BrewerInventory contents) { this.brewer = brewer; this.contents = contents; }

    public Block getBlock() { return brewer; }
    public BrewerInventory getContents() { return contents; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
