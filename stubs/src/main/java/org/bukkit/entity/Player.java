// Stand-in for Paper's API: a connected player.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity, AnimalTamer, OfflinePlayer, CommandSender {
    PlayerInventory getInventory();
    void sendActionBar(Component message);
    boolean isSneaking();
    boolean isSprinting();
    GameMode getGameMode();
    void setAllowFlight(boolean allow);
    int getFoodLevel();
    void setFoodLevel(int food);
    void giveExp(int amount);
    boolean breakBlock(Block block);
    void spawnParticle(Particle particle, Location location, int count, double dx, double dy, double dz, double extra);
}
