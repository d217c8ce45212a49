/*
 * Tests actives aimed at whatever Alex looks at, with targets straight ahead on +z. The helpers
 * cast and check the resulting cooldown. A second player's attempt to fire Withering shows whether
 * their own actives were blocked.
 */
package com.lordelin.abilities.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordelin.ServerTest;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import standin.PlayerImpl;

/** Sneak + right-click abilities that strike the entity Alex looks at (he faces +z). */
class TargetedActiveTest extends ServerTest {

    /** Alex sneak + right-clicks the ability on a sword; it must start its cooldown. */
    private void cast(String key, int level, long cooldownMs) {
        give(Material.DIAMOND_SWORD, key, level);
        // The cooldown the ability starts must match the expected value exactly.
        assertEquals(cooldownMs, activate(key));
    }

    /** The player sneak + right-clicks Withering on a sword: true when it fired and started its cooldown. */
    private boolean activates(PlayerImpl p) {
        server.hold(p, Material.DIAMOND_SWORD, -1);
        server.consoleCommand("/pb ability give " + p.getName() + " withering 1");
        server.sneak(p, true);
        server.use(p, null);
        // A started cooldown is the sign that the cast went through.
        return plugin.cooldownManager().isOnCooldown(p.getUniqueId(), plugin.registry().get("withering").orElseThrow());
    }

    @Test
    void celestialForceDamagesSuppressesAndAtLevel3StripsAnEffect() {
        PlayerImpl mira = server.join("Mira");
        server.tp(mira, 0.5, 64, 3.5, null, null);
        server.effect(mira, PotionEffectType.SPEED, 10, 0);
        // Mira stands 3 blocks ahead with speed. Level 3 takes 12 health, strips the speed, and
        // leaves her unable to fire Withering, with a suppressed notice on her action bar.
        cast("celestialforce", 3, 10000);
        assertEquals(8, mira.getHealth());
        assertFalse(mira.hasPotionEffect(PotionEffectType.SPEED));
        assertFalse(activates(mira));
        assertTrue(mira.lastActionBar().startsWith("Abilities suppressed: "));
    }

    @Test
    void crystalizeRootsAndHurtsUntilPlayerDamageBreaksIt() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        cast("crystalize", 1, 16000);
        // The zombie is rooted with slowness 250 for 60 ticks and loses 4 in the first 10 ticks.
        assertTrue(server.status(z).contains("SLOWNESS 250 for 60 ticks"));
        server.tick(10);
        assertEquals(16, z.getHealth());
        // Alex's 8 hit takes the zombie to 8 and removes the slowness. No more damage follows over
        // the next 50 ticks.
        server.attack(alex, z, 8.0);
        assertFalse(z.hasPotionEffect(PotionEffectType.SLOWNESS));
        server.tick(50);
        assertEquals(8, z.getHealth());
    }

    @Test
    void disruptionStopsTheTargetPlayersActives() {
        PlayerImpl mira = server.join("Mira");
        server.tp(mira, 0.5, 64, 2.5, null, null);
        cast("disruption", 1, 16000);
        // Mira, 2 blocks ahead, then fails to fire Withering and sees the disrupted notice.
        assertFalse(activates(mira));
        assertTrue(mira.lastActionBar().startsWith("Abilities disrupted: "));
    }

    @Test
    void glacierFreezesUntilPlayersDealItsIceHp() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        cast("glacier", 1, 20000);
        assertTrue(server.status(z).contains("SLOWNESS 250 for 40 ticks"));
        // A 5 hit keeps the slowness. One more point, 6 in all, removes it.
        server.attack(alex, z, 5.0);
        assertTrue(z.hasPotionEffect(PotionEffectType.SLOWNESS));
        server.attack(alex, z, 1.0);
        assertFalse(z.hasPotionEffect(PotionEffectType.SLOWNESS));
    }

    @Test
    void meteorfallAtLevel3HitsTheTargetAfter30Ticks() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 15.5);
        cast("meteorfall", 3, 13000);
        // The zombie is 15 blocks ahead. It is unhurt for 29 ticks and loses 7 on the 30th.
        server.tick(29);
        assertEquals(20, z.getHealth());
        server.tick(1);
        assertEquals(13, z.getHealth());
    }

    @Test
    void oblivionRemovesTheTargetElseErasesTheBlock() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        cast("oblivion", 1, 90000);
        // The zombie is no longer valid, not merely hurt.
        assertFalse(z.isValid());
        // Clearing the cooldown lets Alex cast again at once.
        plugin.cooldownManager().clearCooldown(alex.getUniqueId(), plugin.registry().get("oblivion").orElseThrow());
        // Pitch 90 turns Alex to look straight down at the block under his feet. He is still
        // sneaking from the first cast.
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        server.use(alex, null);
        // With no entity in view, that block becomes air.
        assertEquals(Material.AIR, server.world().getBlockAt(0, 63, 0).getType());
    }

    @Test
    void oblivionSparesPlayersAndUnbreakableBlocks() {
        PlayerImpl mira = server.join("Mira");
        server.tp(mira, 0.5, 64, 3.5, null, null);
        cast("oblivion", 1, 90000);
        // A player in view stays valid. After the cooldown is cleared, a bedrock block under Alex
        // is not erased.
        assertTrue(mira.isValid());
        plugin.cooldownManager().clearCooldown(alex.getUniqueId(), plugin.registry().get("oblivion").orElseThrow());
        server.setblock(0, 63, 0, Material.BEDROCK, null);
        server.tp(alex, 0.5, 64, 0.5, 0f, 90f);
        server.use(alex, null);
        assertEquals(Material.BEDROCK, server.world().getBlockAt(0, 63, 0).getType());
    }

    @Test
    void soulRendDamagesAndWeakensTheTargetFor60Ticks() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        cast("soulrend", 1, 16000);
        // The cast takes 5 and cuts the zombie's attack damage from 3 to 2.55, which is 85%.
        assertEquals(15, z.getHealth());
        assertEquals(2.55, z.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
        PlayerImpl dana = server.join("Dana");
        // Dana stands 6 blocks ahead, 3 beyond the zombie, and yaw 180 turns her back toward it.
        server.tp(dana, 0.5, 64, 6.5, 180f, 0f);
        server.hold(dana, Material.DIAMOND_SWORD, -1);
        server.consoleCommand("/pb ability give Dana soulrend 1");
        server.sneak(dana, true);
        server.use(dana, null);
        // Her cast takes another 5. 60 ticks later the attack damage is back to 3.
        assertEquals(10, z.getHealth());
        server.tick(60);
        assertEquals(3, z.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
    }

    @Test
    void witheringGivesTheTargetWither() {
        LivingEntity z = (LivingEntity) server.summon(EntityType.ZOMBIE, 0.5, 64, 3.5);
        cast("withering", 2, 15000);
        // Level 2 gives wither 1 for 100 ticks.
        assertTrue(server.status(z).contains("WITHER 1 for 100 ticks"));
    }
}
