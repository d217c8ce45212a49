/*
 * Tests listeners that pass item durability loss, experience gains, potion effects and healing
 * through a player's abilities. The tests use a pickaxe, an emerald and a soul link between Alex
 * and Bob. Soul links live in the shared SoulLink.LINKS map, which is cleared before linking and
 * after every test so that no link carries over into another test.
 */
package com.lordelin.listeners;

import static org.junit.jupiter.api.Assertions.*;

import com.lordelin.ServerTest;
import com.lordelin.abilities.utility.KnowledgeAura;
import com.lordelin.abilities.utility.SoulLink;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Meta;
import standin.PlayerImpl;

class MiscListenerTest extends ServerTest {

    /** Bob joins beside Alex, who links their souls. */
    private PlayerImpl linkBob() {
        SoulLink.LINKS.clear();
        PlayerImpl bob = server.join("Bob");
        give(Material.EMERALD, "soullink", 1);
        server.sneak(alex, true);
        server.use(alex, null);
        return bob;
    }

    @AfterEach
    void unlink() { SoulLink.LINKS.clear(); }

    @Test
    void durabilityLossGoesThroughTheItemsAbilities() {
        ItemStack pickaxe = give(Material.IRON_PICKAXE, "unbreakable", 1);
        server.breakBlock(alex, server.world().getBlockAt(0, 63, 0));
        // Breaking a block would normally wear the pickaxe, and unbreakable keeps its damage at 0.
        assertEquals(0, ((Meta) pickaxe.getItemMeta()).getDamage());
    }

    @Test
    void expGainGoesThroughTheHeldAbilities() {
        // Removes any knowledge aura bonus left by another test, so that only xpleech changes the
        // gain.
        KnowledgeAura.ACTIVE_BONUS.remove(alex.getUniqueId());
        give(Material.EMERALD, "xpleech", 1);
        assertEquals(12, server.xp(alex, 10).getAmount());
    }

    @Test
    void soulLinkMirrorsGoodEffectsToThePartner() {
        PlayerImpl bob = linkBob();
        server.effect(alex, PotionEffectType.SPEED, 10, 1);
        server.effect(alex, PotionEffectType.POISON, 10, 0);
        // 10 s at 20 ticks a second is 200 ticks. Poison is not passed on, so only the good effect
        // appears on Bob.
        assertEquals(List.of(new PotionEffect(PotionEffectType.SPEED, 200, 1)), List.copyOf(bob.getActivePotionEffects()));
    }

    @Test
    void soulLinkSharesAQuarterOfHealing() {
        PlayerImpl bob = linkBob();
        alex.damage(10);
        bob.damage(10);
        server.heal(alex, 8);
        assertEquals(18, alex.getHealth());
        // Bob, at 10 health, gets 2, a quarter of Alex's 8.
        assertEquals(12, bob.getHealth());
    }
}
