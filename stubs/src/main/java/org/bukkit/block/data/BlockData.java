// Stand-in for Paper's API: a block's state (material plus properties such as a crop's age).
package org.bukkit.block.data;

public interface BlockData {}
