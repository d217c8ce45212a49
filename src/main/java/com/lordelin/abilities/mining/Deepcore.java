/*
 * On each passive tick, recomputes a block-break-speed bonus that grows the further the player is
 * below a depth threshold.
 */
package com.lordelin.abilities.mining;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;
import com.lordelin.util.AttributeCompat;

import org.bukkit.NamespacedKey;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

public class Deepcore extends PBAbility implements PassiveTickHook {
    private static final NamespacedKey MODIFIER_ID = new NamespacedKey("lordelin", "deepcore-bonus");

    public Deepcore() {
        super("deepcore", "Deepcore", Category.MINING, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        if (AttributeCompat.PLAYER_BLOCK_BREAK_SPEED == null) {
            return;
        }

        // Level 3 raises the threshold from 64 to 80. The maximum bonus is 0.10 or 0.20 at levels
        // 1 and 2, and any other level gets 0.30.
        int threshold = ctx.level() == 3 ? 80 : 64;
        double maxBonus = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.20 : 0.30;
        double y = player.getLocation().getY();
        AttributeInstance attr = player.getAttribute(AttributeCompat.PLAYER_BLOCK_BREAK_SPEED);
        if (attr == null) {
            return;
        }

        // The old bonus is removed before any early return, so climbing to or above the threshold
        // clears it.
        attr.getModifiers().stream()
                .filter(m -> m.getKey().equals(MODIFIER_ID))
                .forEach(attr::removeModifier);

        if (y >= threshold) {
            return;
        }
        // Example at level 2 and y = 32: (64 − 32) / 64 = 0.5, which gives 0.10. At y = −64 the
        // ratio is 2, capped at 1, which gives 0.20.
        double depthFactor = Math.min(1.0, (threshold - y) / threshold);
        double bonus = maxBonus * depthFactor;
        if (bonus <= 0.0) {
            return;
        }

        attr.addModifier(new AttributeModifier(MODIFIER_ID, bonus, AttributeModifier.Operation.ADD_SCALAR));
    }
}
