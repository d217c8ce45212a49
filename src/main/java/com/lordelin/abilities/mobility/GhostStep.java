/*
 * Declares the passive mobility ability keyed "ghoststep"; this class adds no hook methods.
 */
package com.lordelin.abilities.mobility;

import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;

public class GhostStep extends PBAbility {

    public GhostStep() {
        super("ghoststep", "Ghost Step", Category.MOBILITY, TriggerType.PASSIVE);
    }


}
