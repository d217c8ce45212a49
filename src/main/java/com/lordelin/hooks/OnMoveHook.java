package com.lordelin.hooks;

import com.lordelin.core.AbilityContext;

import org.bukkit.Location;

/** Fires when the player moves. */
public interface OnMoveHook {
    void onMove(AbilityContext ctx, Location from, Location to);
}
