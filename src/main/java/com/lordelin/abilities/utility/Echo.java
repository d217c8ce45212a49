/*
 * Re-runs the player's most recently triggered active ability at a reduced level. This class only
 * reads the three static maps, keyed by player UUID, to find that ability's key, its level and the
 * item it was used with.
 */
package com.lordelin.abilities.utility;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class Echo extends PBAbility implements ActiveHook {

    public static final Map<UUID, String>   LAST_TRIGGERED = new HashMap<>();
    public static final Map<UUID, Integer>  LAST_LEVEL     = new HashMap<>();
    public static final Map<UUID, ItemStack> LAST_ITEM     = new HashMap<>();

    private final PBAbilitiesPlugin plugin;

    public Echo(PBAbilitiesPlugin plugin) {
        super("echo", "Echo", Category.UTILITY, TriggerType.ACTIVE);
        this.plugin = plugin;
    }

    @Override
    public long getCooldownMs(int level) {
        return 15000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        UUID id = ctx.player().getUniqueId();
        String lastKey = LAST_TRIGGERED.get(id);
        // Stops when nothing was recorded or the last trigger was Echo itself, so Echo cannot
        // replay itself.
        if (lastKey == null || lastKey.equals(key())) return;
        PBAbility lastAbility = plugin.registry().get(lastKey).orElse(null);
        if (!(lastAbility instanceof ActiveHook)) return;
        double power = ctx.level() == 1 ? 0.35 : ctx.level() == 2 ? 0.5 : 0.65;
        int originalLevel = LAST_LEVEL.getOrDefault(id, 1);
        // The original level is scaled by 0.35, 0.5 or 0.65 and rounded, never below 1: level 3 at
        // power 0.5 gives 1.5, which rounds to 2.
        int scaledLevel = Math.max(1, (int) Math.round(originalLevel * power));
        // Falls back to Echo's own item when no last item is stored; the replay always uses the
        // HAND slot.
        ItemStack lastItem = LAST_ITEM.getOrDefault(id, ctx.item());
        AbilityContext echoCtx = new AbilityContext(
            ctx.player(), lastItem, EquipmentSlot.HAND, scaledLevel);
        ctx.player().getWorld().spawnParticle(Particle.PORTAL,
            ctx.player().getLocation().add(0, 1, 0), (int)(10 * power), 0.2, 0.3, 0.2, 0.02);
        ctx.player().getWorld().playSound(ctx.player().getLocation(),
            Sound.ENTITY_ENDERMAN_TELEPORT, 0.3f, 1.1f);
        ((ActiveHook) lastAbility).onActivate(echoCtx);
    }
}
