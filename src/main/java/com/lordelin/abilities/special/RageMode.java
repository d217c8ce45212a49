/*
 * A toggle ability that raises outgoing damage while it is on. Turning it on plays a roar at the
 * player. The damage hook asks the plugin's interact listener whether this player's toggle is on
 * before applying a level-based bonus.
 */
package com.lordelin.abilities.special;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.HookResult;
import com.lordelin.hooks.OnDamageDealtHook;
import com.lordelin.hooks.ToggleHook;

import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/** +20/35/50% damage dealt while toggled on. */
public class RageMode extends PBAbility implements ToggleHook, OnDamageDealtHook {
    private final PBAbilitiesPlugin plugin;

    public RageMode(PBAbilitiesPlugin plugin) {
        super("ragemode",
            "Rage Mode",
            Category.SPECIAL,
            TriggerType.TOGGLE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) { return 10_000L; }

    @Override
    public void onToggleOn(AbilityContext ctx) {
        Player player = ctx.player();
        player.getWorld().playSound(player.getLocation(), Sound.ENTITY_RAVAGER_ROAR, 0.4f, 1.2f);
    }

    @Override
    public void onToggleOff(AbilityContext ctx) {}

    @Override
    public HookResult onDamageDealt(AbilityContext ctx, LivingEntity target, double damage) {
        // Without an active toggle the hit passes unchanged, so holding the ability alone gives no
        // bonus.
        if (!plugin.interactListener().isToggleActive(ctx.player().getUniqueId(), key())) return HookResult.allow();
        // Levels 1 and 2 give 20% and 35%, and any other level gets 50%. At level 2, 10 damage
        // becomes 13.5.
        double bonus = ctx.level() == 1 ? 0.20 : ctx.level() == 2 ? 0.35 : 0.50;
        return HookResult.modify(damage * (1.0 + bonus));
    }
}
