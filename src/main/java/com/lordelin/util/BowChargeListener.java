package com.lordelin.util;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.abilities.utility.Quickdraw;
import com.lordelin.core.AbilityEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Implements Quickdraw's draw-speed reduction.
 *
 * Listens for {@link PlayerInteractEvent} with BOW/CROSSBOW to record *when*
 * the player started drawing, then, on EntityShootBowEvent, compares the hold
 * time against the reduced full-draw time and scales the projectile's
 * velocity up to full force if the shortened draw was reached.
 */
public class BowChargeListener implements Listener {

    private final PBAbilitiesPlugin plugin;

    /** Vanilla full-draw charge time in ticks. */
    private static final long VANILLA_FULL_DRAW_TICKS = 20L;

    private final Map<UUID, Long> drawStartTick = new HashMap<>();

    public BowChargeListener(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // Only main-hand draws are recorded.
        if (e.getHand() != EquipmentSlot.HAND) return;

        ItemStack item = e.getItem();
        if (item == null) return;
        if (item.getType() != Material.BOW && item.getType() != Material.CROSSBOW) return;
        if (!e.getAction().isRightClick()) return;

        drawStartTick.put(e.getPlayer().getUniqueId(), (long) Bukkit.getCurrentTick());
    }

    @EventHandler
    public void onShoot(EntityShootBowEvent e) {
        if (!(e.getEntity() instanceof Player player)) return;

        UUID id = player.getUniqueId();
        // Each recorded draw start is consumed by a single shot, so a stale start can't carry over
        // to a later shot.
        Long startTick = drawStartTick.remove(id);
        if (startTick == null) return;

        ItemStack bow = e.getBow();
        if (bow == null) return;

        double reduction = 0.0;
        for (AbilityEntry entry : plugin.itemStorage().getAbilitiesOnItem(bow)) {
            if (entry.ability().key().equals("quickdraw") && plugin.abilityConfig().isAbilityEnabled("quickdraw")) {
                // There is no break, so if several Quickdraw entries exist, the last one wins.
                reduction = Quickdraw.reductionFor(entry.level());
            }
        }
        if (reduction <= 0.0) return;

        long elapsed = Bukkit.getCurrentTick() - startTick;
        // For example, a reduction of 0.25 needs 20 × 0.75 = 15 ticks of hold time.
        long effectiveRequiredTicks = (long) (VANILLA_FULL_DRAW_TICKS * (1.0 - reduction));

        if (elapsed >= effectiveRequiredTicks && e.getForce() < 1.0f) {
            // Vanilla scaled this shot down because it wasn't held to full
            // draw — boost it back up since Quickdraw shortened the draw.
            Entity projectile = e.getProjectile();
            // The lower bound keeps the 1 / force multiplier finite. For example, force 0.5
            // doubles the velocity.
            if (projectile != null && e.getForce() > 0.01f) {
                double scale = 1.0 / e.getForce();
                projectile.setVelocity(projectile.getVelocity().multiply(scale));
            }
        }
    }
}
