package com.lordelin.core;

/**
 * How an ability is activated.
 */
public enum TriggerType {
    /** Always-on modifier. */
    PASSIVE,
    /** Fires when the wielder hits with the item. */
    ON_HIT,
    /** Fires when a block is broken. */
    ON_BREAK,
    /** Explicit activation via sneak + right-click. */
    ACTIVE,
    /** Fires when the item is equipped/held. */
    ON_EQUIP,
    /** On/off state toggled by sneak + right-click. */
    TOGGLE;

    /** Whether abilities of this trigger can be on cooldown. Only ACTIVE and TOGGLE are. */
    public boolean usesCooldown() {
        // CooldownManager does not check this and will store a cooldown for any trigger.
        return this == ACTIVE || this == TOGGLE;
    }

    /** Human-friendly name of the trigger. */
    public String displayName() {
        // The switch expression covers every constant, so adding a constant without a case here
        // fails to compile.
        return switch (this) {
            case PASSIVE -> "Passive";
            case ON_HIT -> "On Hit";
            case ON_BREAK -> "On Break";
            case ACTIVE -> "Active (Sneak + Right-Click)";
            case ON_EQUIP -> "On Equip";
            case TOGGLE -> "Toggle (Sneak + Right-Click)";
        };
    }
}
