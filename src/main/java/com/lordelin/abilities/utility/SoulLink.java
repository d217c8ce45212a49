/*
 * Pairs the caster with the closest other player in the same world within a level-based range. The
 * pair is recorded both ways in a shared static map that other code reads. Earlier links of either
 * player are removed first, so every entry keeps its reverse entry.
 */
package com.lordelin.abilities.utility;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Soul Link – active. Links you with the nearest player; MiscListener shares positive effects and healing. */
public class SoulLink extends PBAbility implements ActiveHook {
    /**
     * Keyed by player id. Each link is stored twice, A to B and B to A.
     */
    public static final Map<UUID, UUID> LINKS = new HashMap<>();

    public SoulLink() {
        super("soullink", "Soul Link", Category.UTILITY, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        // 30, 25 and 20 seconds for level 1, level 2 and any higher level.
        return level == 1 ? 30_000L : level == 2 ? 25_000L : 20_000L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        Location here = player.getLocation();
        double range = ctx.level() == 1 ? 10 : ctx.level() == 2 ? 15 : 20;
        // Candidates come only from the caster's world. Squared distances are compared, so level 1
        // tests against 100.
        Player partner = player.getWorld().getPlayers().stream()
                .filter(p -> !p.equals(player))
                .filter(p -> p.getLocation().distanceSquared(here) <= range * range)
                .min(Comparator.comparingDouble(p -> p.getLocation().distanceSquared(here)))
                .orElse(null);
        // With no one in range, nothing changes and no message is sent.
        if (partner == null) return;

        // If A was linked to B and C to D, linking A with C first drops B's and D's back entries.
        // Without this, B would still point at A.
        unlink(player.getUniqueId());
        unlink(partner.getUniqueId());
        LINKS.put(player.getUniqueId(), partner.getUniqueId());
        LINKS.put(partner.getUniqueId(), player.getUniqueId());
        player.sendMessage(Component.text("Soul linked with " + partner.getName() + ".", NamedTextColor.GREEN));
        partner.sendMessage(Component.text("Soul linked with " + player.getName() + ".", NamedTextColor.GREEN));
    }

    /**
     * Removes both directions of a link, using the removed value to find the reverse entry. An id
     * with no link does nothing.
     */
    private static void unlink(UUID id) {
        UUID old = LINKS.remove(id);
        if (old != null) LINKS.remove(old);
    }
}
