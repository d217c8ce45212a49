/*
 * Reshapes terrain in a disc around the block the player looks at, using one of five shaping modes
 * stored per player. onActivate takes the player's current mode (RAISE until cycleMode has been
 * called), a disc radius from the ability level and a center block. It then runs the matching
 * shape method and plays a dirt particle and sound effect. cycleMode moves the stored mode to the
 * next one and currentModeFor reports it; both read the same per-player map.
 */
package com.lordelin.abilities.farming;

import com.lordelin.core.AbilityContext;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.core.TriggerType;
import com.lordelin.hooks.ActiveHook;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class Terraform extends PBAbility implements ActiveHook {
    private enum Mode {RAISE, LOWER, FLATTEN, FILL, SMOOTH}

    /**
     * Selected mode for each player, keyed by UUID. Wherever it is read, a player with no entry is
     * treated as RAISE.
     */
    private final Map<UUID, Mode> currentMode = new HashMap<>();
    private final Map<UUID, Long> lastCycle = new HashMap<>();

    public Terraform() {
        super("terraform", "Terraform", Category.FARMING, TriggerType.ACTIVE);
    }

    @Override
    public long getCooldownMs(int level) {
        return 500L;
    }

    @Override
    public void onActivate(AbilityContext ctx) {
        Player player = ctx.player();
        UUID id = player.getUniqueId();
        Mode mode = currentMode.getOrDefault(id, Mode.RAISE);
        // Level 1 gives radius 2, level 2 gives 4, and any other level gives 6.
        int radius = ctx.level() == 1 ? 2 : ctx.level() == 2 ? 4 : 6;
        // Falls back to the block at the player's feet when no block lies within 10 blocks along
        // the line of sight.
        Block center = player.getTargetBlockExact(10) != null ? player.getTargetBlockExact(10) : player.getLocation().getBlock();

        switch (mode) {
            case RAISE -> shapeRaise(center, radius);
            case LOWER -> shapeLower(center, radius);
            case FLATTEN -> shapeFlatten(center, radius);
            case FILL -> shapeFill(center, radius);
            case SMOOTH -> shapeSmooth(center, radius);
        }

        center.getWorld().spawnParticle(Particle.BLOCK, center.getLocation(), 20, radius * 0.3, 0.2, radius * 0.3, 0.02, Material.DIRT.createBlockData());
        center.getWorld().playSound(center.getLocation(), Sound.BLOCK_GRAVEL_PLACE, 0.35f, 0.8f);
        player.sendActionBar(Component.text("Terraform mode: " + mode.name(), NamedTextColor.GREEN));
    }

    public void cycleMode(Player player) {
        UUID id = player.getUniqueId();
        Mode current = currentMode.getOrDefault(id, Mode.RAISE);
        Mode[] values = Mode.values();
        // Wraps through the enum order RAISE, LOWER, FLATTEN, FILL, SMOOTH. For SMOOTH, ordinal 4
        // gives (4 + 1) % 5 = 0, which is RAISE again.
        Mode next = values[(current.ordinal() + 1) % values.length];
        currentMode.put(id, next);
        player.sendActionBar(Component.text("Terraform mode set: " + next.name(), NamedTextColor.GREEN));
    }

    public Object currentModeFor(Player player) {
        return currentMode.getOrDefault(player.getUniqueId(), Mode.RAISE);
    }

    private void shapeRaise(Block center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Disc test used by every shape: a column is kept when dx² + dz² ≤ radius². With
                // radius 2, offset (2, 0) gives 4 and is kept, while (2, 1) gives 5 and is
                // skipped.
                if (dx * dx + dz * dz > radius * radius) continue;
                Block b = center.getRelative(dx, 1, dz);
                // Fills only air one layer above the center and copies the center block's type, so
                // existing blocks are never replaced.
                if (b.getType().isAir()) b.setType(center.getType());
            }
        }
    }

    private void shapeLower(Block center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                // Works on the center's own layer, so the targeted block itself is removed too.
                Block b = center.getRelative(dx, 0, dz);
                if (!b.getType().isAir()) b.setType(Material.AIR);
            }
        }
    }

    private void shapeFlatten(Block center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                // Clears three layers above the center level, then fills any air at the center
                // level with dirt, leaving a level floor.
                for (int dy = 1; dy <= 3; dy++) {
                    center.getRelative(dx, dy, dz).setType(Material.AIR);
                }
                Block ground = center.getRelative(dx, 0, dz);
                if (ground.getType().isAir()) ground.setType(Material.DIRT);
            }
        }
    }

    private void shapeFill(Block center, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                Block b = center.getRelative(dx, 0, dz);
                if (b.getType().isAir()) b.setType(Material.DIRT);
            }
        }
    }

    private void shapeSmooth(Block center, int radius) {
        int targetY = center.getY();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                Block b = center.getRelative(dx, 0, dz);
                // Brings each column to the center's Y using the world's highest block. With
                // target 64, a column topping out at 67 has 65 through 67 cleared, and one topping
                // out at 61 gets dirt at 62 through 64.
                int currentTop = b.getWorld().getHighestBlockYAt(b.getX(), b.getZ());
                if (currentTop > targetY) {
                    for (int y = targetY + 1; y <= currentTop; y++) {
                        b.getWorld().getBlockAt(b.getX(), y, b.getZ()).setType(Material.AIR);
                    }
                } else if (currentTop < targetY) {
                    for (int y = currentTop + 1; y <= targetY; y++) {
                        b.getWorld().getBlockAt(b.getX(), y, b.getZ()).setType(Material.DIRT);
                    }
                }
            }
        }
    }
}
