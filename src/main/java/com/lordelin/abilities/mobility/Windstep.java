/*
 * Cuts incoming fall damage by a share set by level and passes the reduced amount back through
 * HookResult.modify.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnFallDamageHook;

public class Windstep extends PBAbility implements OnFallDamageHook {

    public Windstep() {
        super("windstep", "Windstep", Category.MOBILITY, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onFallDamage(AbilityContext ctx, double incomingDamage) {
        // Example: level 2 keeps half, so 10 fall damage becomes 5; any level above 2 keeps 30%.
        double reduction = ctx.level() == 1 ? 0.3 : ctx.level() == 2 ? 0.5 : 0.7;
        return HookResult.modify(incomingDamage * (1.0 - reduction));
    }
}
