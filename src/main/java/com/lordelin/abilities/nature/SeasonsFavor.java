/*
 * Changes the damage the holder deals and takes according to the biome at their feet: hot biomes
 * raise outgoing damage and cold biomes cut incoming damage, both by the same level-based
 * fraction. Each hook looks up the biome on every call and keeps no state. When the biome does not
 * match, the hook returns allow, so the damage passes unchanged.
 */
package com.lordelin.abilities.nature;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;
import com.lordelin.hooks.OnDamageTakenHook;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class SeasonsFavor extends PBAbility implements OnDamageDealtHook, OnDamageTakenHook {
    public SeasonsFavor() {
        super("seasonsfavor", "Season's Favor",
                Category.NATURE_TIME, TriggerType.PASSIVE);
    }

    private double outgoingBonus(AbilityContext ctx) {
        // Matches on substrings of the biome key's path, so any biome whose name contains one of
        // the listed words counts.
        String biome = ctx.player().getLocation().getBlock().getBiome().getKey().getKey();
        // Level 1 gives 0.10 and level 2 gives 0.16; any other level falls through to 0.22.
        double scale = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.16 : 0.22;
        if (biome.contains("desert") || biome.contains("badlands") || biome.contains("nether"))
            return scale;
        return 0;
    }

    private double incomingReduction(AbilityContext ctx) {
        String biome = ctx.player().getLocation().getBlock().getBiome().getKey().getKey();
        double scale = ctx.level() == 1 ? 0.10 : ctx.level() == 2 ? 0.16 : 0.22;
        if (biome.contains("snow") || biome.contains("ice") || biome.contains("frozen") || biome.contains("taiga"))
            return scale;
        return 0;
    }

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double baseDamage) {
        double bonus = outgoingBonus(ctx);
        // At level 2 in a matching hot biome, 10 damage becomes 10 × 1.16 = 11.6.
        return bonus > 0 ? HookResult.modify(baseDamage * (1.0 + bonus)) : HookResult.allow();
    }

    @Override
    public HookResult onDamageTaken(AbilityContext ctx, Entity source, double incomingDamage) {
        double reduction = incomingReduction(ctx);
        // At level 3 in a matching cold biome, 10 damage becomes 10 × 0.78 = 7.8.
        return reduction > 0 ? HookResult.modify(incomingDamage * (1.0 - reduction)) : HookResult.allow();
    }
}
