package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnExpGainHook;

import java.util.Random;

import org.bukkit.Particle;
import org.bukkit.Sound;

/**
 * XP Leech – onExpGain. Boosts XP gained via onExpGain hook.
 * Adds KnowledgeAura's active bonus on top of its own.
 */
public class XPLeech extends PBAbility implements OnExpGainHook {

    private static final Random RANDOM = new Random();

    public XPLeech() {
        super("xpleech", "XP Leech", Category.UTILITY, TriggerType.PASSIVE);
    }

    @Override
    public HookResult onExpGain(AbilityContext ctx, int amount) {
        // The own bonus is 20/35/50% for L1/L2/L3.
        double bonusPct = ctx.level() == 1 ? 0.20 : ctx.level() == 2 ? 0.35 : 0.50;

        // Add the KnowledgeAura active bonus on top
        double knowledgeAuraBonus = KnowledgeAura.ACTIVE_BONUS.getOrDefault(ctx.player().getUniqueId(), 0.0);
        // Bonuses add before rounding. For example, 10 XP at L3 with an L3 aura gives 10 × 1.8 =
        // 18. A player with no aura entry gets 0.
        int boosted = (int) Math.round(amount * (1.0 + bonusPct + knowledgeAuraBonus));

        // At L3 there is a 5% chance to get an XP surge tripling the amount
        if (ctx.level() == 3 && RANDOM.nextDouble() < 0.05) {
            // The surge triples the already boosted, rounded amount, so 18 becomes 54.
            boosted *= 3;
            ctx.player().getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                    ctx.player().getLocation().add(0, 1, 0), 25, 0.3, 0.5, 0.3, 0.05);
            ctx.player().getWorld().playSound(ctx.player().getLocation(),
                    Sound.ENTITY_PLAYER_LEVELUP, 0.4f, 2.0f);
        }

        return HookResult.modify(boosted);
    }
}
