/*
 * While the world is thundering, each passive tick refreshes a 40-tick Resistance effect on the
 * holder. Otherwise the hook does nothing, and the last effect simply runs out.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.PassiveTickHook;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StormWard extends PBAbility implements PassiveTickHook {
    public StormWard() {
        super("stormward", "Storm Ward",
                Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    @Override
    public void onPassiveTick(AbilityContext ctx) {
        Player player = ctx.player();
        if (!player.getWorld().isThundering()) return;
        // Amplifier 0, 1 or 2 means Resistance I, II or III; any level above 2 gets III.
        int amplifier = ctx.level() == 1 ? 0 : ctx.level() == 2 ? 1 : 2;
        player.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 40, amplifier));
    }
}
