/*
 * Parses and answers the /pb command: onCommand routes the first argument to the ability, reload
 * or debug handler, and handleAbility strips one more token and routes to give, remove, info, held
 * or list. Each handler checks its permission node, parses its arguments, looks abilities up in
 * the plugin's registry, and reads or changes the target's main-hand item through the plugin's
 * item storage, replying with Adventure text components. Tab completion follows the same argument
 * positions, but it receives the full, unstripped array. The only state here is the plugin handle
 * and a page-size constant; all ability data is fetched from the plugin on each call.
 */
package com.lordelin.commands;

import com.lordelin.PBAbilitiesPlugin;
import com.lordelin.core.AbilityContext;
import com.lordelin.core.AbilityEntry;
import com.lordelin.core.Category;
import com.lordelin.core.PBAbility;
import com.lordelin.hooks.OnEquipHook;
import com.lordelin.storage.AbilityItemStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class PBCommand implements CommandExecutor, TabCompleter {

    private final PBAbilitiesPlugin plugin;
    /**
     * Number of abilities shown per page by the list subcommand. For example, 23 abilities make
     * three pages of 10, 10 and 3.
     */
    private static final int PAGE_SIZE = 10;

    public PBCommand(PBAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(Component.text("Usage: /pb ability|reload|debug ...", NamedTextColor.GRAY));
            return true;
        }
        // Lowercasing with Locale.ROOT makes the match independent of the server's default locale,
        // so in a Turkish locale "DEBUG" still becomes "debug" and not a dotless-i variant.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            // Only the ability branch drops the leading token, so its handler sees its own
            // subcommand at index 0. Reload and debug get the full array, which is why handleDebug
            // reads the player name at index 1.
            case "ability" -> { return handleAbility(sender, Arrays.copyOfRange(args, 1, args.length)); }
            case "reload" -> { return handleReload(sender, args); }
            case "debug" -> { return handleDebug(sender, args); }
            default -> sender.sendMessage(Component.text("Unknown subcommand.", NamedTextColor.RED));
        }
        // Every path returns true, so Bukkit never prints the command's registered usage text.
        // Usage and error replies are sent by these handlers instead.
        return true;
    }

    private boolean handleAbility(CommandSender sender, String[] args) {
        if (args.length == 0) {
            sender.sendMessage(Component.text("Usage: /pb ability give|remove|info|held|list ...", NamedTextColor.GRAY));
            return true;
        }
        String sub = args[0].toLowerCase(Locale.ROOT);
        String[] rest = Arrays.copyOfRange(args, 1, args.length);
        switch (sub) {
            case "give" -> { return abilityGive(sender, rest); }
            case "remove" -> { return abilityRemove(sender, rest); }
            case "info" -> { return abilityInfo(sender, rest); }
            case "held" -> { return abilityHeld(sender, rest); }
            case "list" -> { return abilityList(sender, rest); }
            default -> sender.sendMessage(Component.text("Unknown ability subcommand.", NamedTextColor.RED));
        }
        return true;
    }

    /**
     * Receives the arguments after "ability give", so index 0 is the player, index 1 the ability
     * key and index 2 the optional level.
     */
    private boolean abilityGive(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.give")) {
            sender.sendMessage(Component.text("You lack permission (pbsability.give).", NamedTextColor.RED));
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(Component.text("Usage: /pb ability give <player> <ability> [level]", NamedTextColor.GRAY));
            return true;
        }
        // Only an online player whose full name matches is found, so a partial name gives the "not
        // online" reply.
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player '" + args[0] + "' is not online.", NamedTextColor.RED));
            return true;
        }
        Optional<PBAbility> abilityOpt = plugin.registry().get(args[1]);
        if (abilityOpt.isEmpty()) {
            // The reply lists at most three near-matching keys from the registry to help with
            // typos.
            sender.sendMessage(Component.text("Unknown ability key '" + args[1] + "'. Did you mean: "
                    + String.join(", ", plugin.registry().suggestClosest(args[1], 3)) + "?",
                    NamedTextColor.RED));
            return true;
        }
        PBAbility ability = abilityOpt.get();

        // The level defaults to 1 when it is omitted, so "/pb ability give Steve key" gives level
        // I.
        int level = 1;
        if (args.length >= 3) {
            try {
                level = Integer.parseInt(args[2]);
            } catch (NumberFormatException ex) {
                sender.sendMessage(Component.text("Level must be an integer.", NamedTextColor.RED));
                return true;
            }
        }
        // Rejects zero, negative values and values above the ability's own cap. With maxLevel 3,
        // "0" and "4" are refused and "3" is accepted.
        if (level < 1 || level > ability.maxLevel()) {
            sender.sendMessage(Component.text("Level must be between 1 and " + ability.maxLevel() + ".",
                    NamedTextColor.RED));
            return true;
        }

        ItemStack item = target.getInventory().getItemInMainHand();
        // Air in the main hand is rejected before storage is touched, because an empty hand has no
        // item to write to.
        if (item.getType().isAir()) {
            sender.sendMessage(Component.text(target.getName() + " is holding no item.", NamedTextColor.RED));
            return true;
        }
        plugin.itemStorage().setAbility(item, ability, level);
        sender.sendMessage(Component.text("Gave " + ability.displayName() + " "
                + AbilityItemStorage.roman(level) + " to " + target.getName() + "'s held item.",
                NamedTextColor.GREEN));
        // Compares sender to target, so a player who gives an ability to themselves gets one
        // confirmation, not two.
        if (!sender.equals(target)) {
            target.sendMessage(Component.text("Your held item now has " + ability.displayName() + " "
                    + AbilityItemStorage.roman(level) + ".", NamedTextColor.GREEN));
        }
        return true;
    }

    private boolean abilityRemove(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.remove")) {
            sender.sendMessage(Component.text("You lack permission (pbsability.remove).", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /pb ability remove <player> [ability]", NamedTextColor.GRAY));
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Component.text("Player '" + args[0] + "' is not online.", NamedTextColor.RED));
            return true;
        }
        ItemStack item = target.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            sender.sendMessage(Component.text(target.getName() + " is holding no item.", NamedTextColor.RED));
            return true;
        }
        // With only a player name, every ability is stripped. The unequip dispatch runs first, so
        // unequip handling still sees the abilities on the item.
        if (args.length == 1) {
            plugin.dispatcher().dispatchUnequip(target, item, EquipmentSlot.HAND);
            int removed = plugin.itemStorage().removeAllAbilities(item);
            sender.sendMessage(Component.text("Removed all abilities (" + removed + ") from "
                    + target.getName() + "'s held item.", NamedTextColor.GREEN));
            return true;
        }
        Optional<PBAbility> abilityOpt = plugin.registry().get(args[1]);
        if (abilityOpt.isEmpty()) {
            sender.sendMessage(Component.text("Unknown ability key '" + args[1] + "'.", NamedTextColor.RED));
            return true;
        }
        // The level is read before removal, because afterwards the item no longer records it.
        // Math.max(1, level) puts the hook context's level at 1 or higher, so a stored 0 is passed
        // as 1.
        int level = plugin.itemStorage().getLevel(item, abilityOpt.get());
        boolean removed = plugin.itemStorage().removeAbility(item, abilityOpt.get());
        if (!removed) {
            sender.sendMessage(Component.text("That item doesn't have " + abilityOpt.get().displayName() + ".",
                    NamedTextColor.RED));
            return true;
        }
        // Only abilities that implement OnEquipHook are told about the removal. Other abilities
        // are removed with no callback.
        if (abilityOpt.get() instanceof OnEquipHook hook) {
            hook.onUnequip(new AbilityContext(target, item, EquipmentSlot.HAND, Math.max(1, level)));
        }
        sender.sendMessage(Component.text("Removed " + abilityOpt.get().displayName() + " from "
                + target.getName() + "'s held item.", NamedTextColor.GREEN));
        return true;
    }

    /**
     * Arguments after "ability info" are the ability key and an optional level. The level only
     * adds that level's flavor line.
     */
    private boolean abilityInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.info")) {
            sender.sendMessage(Component.text("You lack permission.", NamedTextColor.RED));
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(Component.text("Usage: /pb ability info <ability> [level]", NamedTextColor.GRAY));
            return true;
        }
        Optional<PBAbility> abilityOpt = plugin.registry().get(args[0]);
        if (abilityOpt.isEmpty()) {
            sender.sendMessage(Component.text("Unknown ability '" + args[0] + "'. Try /pb ability list, or did you mean: "
                    + String.join(", ", plugin.registry().suggestClosest(args[0], 3)) + "?",
                    NamedTextColor.RED));
            return true;
        }
        PBAbility ability = abilityOpt.get();
        Category cat = ability.category();
        sender.sendMessage(Component.text(cat.icon() + " " + ability.displayName(), cat.color()));
        sender.sendMessage(Component.text("Category: " + cat.displayName()
                + " | Trigger: " + ability.trigger().displayName(), NamedTextColor.GRAY));
        String longForm = plugin.descriptionConfig().longForm(ability.key());
        // A key with no long description in the description config still gets a line, showing a
        // placeholder.
        sender.sendMessage(Component.text(longForm != null ? longForm : "(no description configured)",
                NamedTextColor.WHITE));
        // The optional level is not checked against maxLevel. A non-integer is silently ignored,
        // and a level with no flavor text prints nothing more.
        if (args.length >= 2) {
            try {
                int level = Integer.parseInt(args[1]);
                String flavor = plugin.descriptionConfig().levelFlavor(ability.key(), level);
                if (flavor != null) {
                    sender.sendMessage(Component.text("Level " + AbilityItemStorage.roman(level) + ": "
                            + flavor, NamedTextColor.YELLOW));
                }
            } catch (NumberFormatException ignored) {}
        }
        return true;
    }

    /**
     * Needs no permission and works only for players, since it reads the sender's own main hand.
     */
    private boolean abilityHeld(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Players only.", NamedTextColor.RED));
            return true;
        }
        ItemStack item = player.getInventory().getItemInMainHand();
        List<AbilityEntry> entries = plugin.itemStorage().getAbilitiesOnItem(item);
        // Air and an item without abilities get the same reply. The entries are fetched before the
        // air check, so storage is also asked about an empty hand.
        if (item.getType().isAir() || entries.isEmpty()) {
            sender.sendMessage(Component.text("This item has no abilities.", NamedTextColor.GRAY));
            return true;
        }
        sender.sendMessage(Component.text("Abilities on this item:", NamedTextColor.GOLD));
        for (AbilityEntry entry : entries) {
            Category cat = entry.ability().category();
            String shortDesc = plugin.descriptionConfig().shortForm(entry.ability().key());
            // Each entry prints as icon, name, roman level, trigger in parentheses and an optional
            // short description, coloured by category, e.g. "<icon> Name II (Trigger) - text".
            sender.sendMessage(Component.text(cat.icon() + " " + entry.ability().displayName()
                    + " " + AbilityItemStorage.roman(entry.level())
                    + " (" + entry.ability().trigger().displayName() + ")"
                    + (shortDesc != null ? " - " + shortDesc : ""), cat.color()));
        }
        return true;
    }

    private boolean abilityList(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.info")) {
            sender.sendMessage(Component.text("You lack permission.", NamedTextColor.RED));
            return true;
        }
        int page = 1;
        List<PBAbility> pool;

        // The first argument may be a category key or a bare page number. A category match is
        // tried first, so a category whose key were numeric would win.
        if (args.length >= 1) {
            Category cat = Category.fromKey(args[0]);
            if (cat == null) {
                // Might be a page number with no category.
                try {
                    // "/pb ability list 2" lands here: not a category, so it is read as page 2 of
                    // all abilities.
                    page = Integer.parseInt(args[0]);
                    // Registry results are copied into a new list so the in-place sort below never
                    // reorders the registry's own collections.
                    pool = new ArrayList<>(plugin.registry().all());
                } catch (NumberFormatException ex) {
                    sender.sendMessage(Component.text("Unknown category '" + args[0] + "'. Valid: "
                            + Arrays.stream(Category.values()).map(Category::key)
                            .collect(Collectors.joining(", ")), NamedTextColor.RED));
                    return true;
                }
            } else {
                pool = new ArrayList<>(plugin.registry().inCategory(cat));
                if (args.length >= 2) {
                    // After a category, an unparsable page number is ignored and page 1 is shown.
                    try { page = Integer.parseInt(args[1]); } catch (NumberFormatException ignored) {}
                }
            }
        } else {
            pool = new ArrayList<>(plugin.registry().all());
        }

        pool.sort(Comparator.comparing(PBAbility::displayName));
        // 23 abilities give ceil(2.3) = 3 pages. An empty pool gives 0, raised to 1, so the header
        // reads "page 1/1" with no lines under it.
        int totalPages = Math.max(1, (int) Math.ceil(pool.size() / (double) PAGE_SIZE));
        // Clamps the requested page into range, e.g. page 9 of 3 shows page 3 and page -2 shows
        // page 1.
        page = Math.max(1, Math.min(page, totalPages));
        // Page 3 of 23 entries gives start 20 and end min(23, 30) = 23, showing three abilities.
        // For an empty pool both are 0, giving an empty subList.
        int start = (page - 1) * PAGE_SIZE;
        int end = Math.min(pool.size(), start + PAGE_SIZE);

        sender.sendMessage(Component.text("Abilities (page " + page + "/" + totalPages + "):", NamedTextColor.GOLD));
        for (PBAbility a : pool.subList(start, end)) {
            sender.sendMessage(Component.text(a.category().icon() + " " + a.displayName()
                    + " (" + a.key() + ")", a.category().color()));
        }
        return true;
    }

    private boolean handleReload(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.reload")) {
            sender.sendMessage(Component.text("You lack permission (pbsability.reload).", NamedTextColor.RED));
            return true;
        }
        try {
            // Any exception from the reload is caught and reported with its message, instead of
            // propagating to Bukkit's command error handling.
            plugin.reloadAbilityData();
            // The count is read from the registry after the reload, so it reflects the newly
            // loaded data.
            sender.sendMessage(Component.text("Reloaded " + plugin.registry().size()
                    + " abilities.", NamedTextColor.GREEN));
        } catch (Exception e) {
            sender.sendMessage(Component.text("Reload failed, previous configuration remains active: "
                    + e.getMessage(), NamedTextColor.RED));
        }
        return true;
    }

    private boolean handleDebug(CommandSender sender, String[] args) {
        if (!sender.hasPermission("pbsability.debug")) {
            sender.sendMessage(Component.text("You lack permission (pbsability.debug).", NamedTextColor.RED));
            return true;
        }
        // With a player name, debug output is scoped to that player's UUID. Without one, the
        // global switch is flipped and its new state is reported.
        if (args.length >= 2) {
            // The online Player is held as an OfflinePlayer. The isOnline test repeats the
            // null-based online check.
            OfflinePlayer target = Bukkit.getPlayerExact(args[1]);
            if (target == null || !target.isOnline()) {
                sender.sendMessage(Component.text("Player '" + args[1] + "' is not online.", NamedTextColor.RED));
                return true;
            }
            plugin.debugManager().scopeTo(target.getUniqueId());
            sender.sendMessage(Component.text("Debug Mode: ON (scoped to " + target.getName() + ")",
                    NamedTextColor.GREEN));
        } else {
            boolean enabled = plugin.debugManager().toggleGlobal();
            sender.sendMessage(Component.text("Debug Mode: " + (enabled ? "ON (all players)" : "OFF"),
                    NamedTextColor.GREEN));
        }
        return true;
    }

    // -- Tab completion ----------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Bukkit includes the word being typed as the last element, so args.length is the position
        // being completed. Unlike the handlers, this method sees the full array: the player for
        // "ability give" is at index 2, not 0.
        if (args.length == 1) {
            return filter(Arrays.asList("ability", "reload", "debug"), args[0]);
        }
        if (args[0].equalsIgnoreCase("ability")) {
            if (args.length == 2) {
                return filter(Arrays.asList("give", "remove", "info", "held", "list"), args[1]);
            }
            String sub = args[1].toLowerCase(Locale.ROOT);
            if ((sub.equals("give") || sub.equals("remove")) && args.length == 3) {
                return filter(Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName).collect(Collectors.toList()), args[2]);
            }
            if (sub.equals("give") && args.length == 4) {
                return filter(abilityKeys(), args[3]);
            }
            if (sub.equals("give") && args.length == 5) {
                Optional<PBAbility> a = plugin.registry().get(args[3]);
                // An unrecognised ability key still offers levels 1 to 3 as a default.
                int max = a.map(PBAbility::maxLevel).orElse(3);
                List<String> levels = new ArrayList<>();
                for (int i = 1; i <= max; i++) levels.add(String.valueOf(i));
                return filter(levels, args[4]);
            }
            if (sub.equals("remove") && args.length == 4) {
                // Remove suggestions come from the named player's current main-hand item, so they
                // list only abilities that item actually has. An offline or unknown name gives
                // none.
                Player target = Bukkit.getPlayerExact(args[2]);
                if (target == null) return Collections.emptyList();
                return filter(plugin.itemStorage().getAbilitiesOnItem(target.getInventory().getItemInMainHand())
                        .stream().map(e -> e.ability().key()).collect(Collectors.toList()), args[3]);
            }
            if (sub.equals("info") && args.length == 3) {
                return filter(abilityKeys(), args[2]);
            }
            if (sub.equals("list") && args.length == 3) {
                return filter(Arrays.stream(Category.values()).map(Category::key)
                        .collect(Collectors.toList()), args[2]);
            }
        }
        if (args[0].equalsIgnoreCase("debug") && args.length == 2) {
            return filter(Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName).collect(Collectors.toList()), args[1]);
        }
        return Collections.emptyList();
    }

    /**
     * Collects the key of every registered ability, in the registry's order, for completing
     * ability names.
     */
    private List<String> abilityKeys() {
        return plugin.registry().all().stream().map(PBAbility::key).collect(Collectors.toList());
    }

    /**
     * Filters options by case-insensitive prefix. An empty prefix matches every option, so a blank
     * argument lists them all.
     */
    private List<String> filter(List<String> options, String prefix) {
        String p = prefix.toLowerCase(Locale.ROOT);
        return options.stream()
                .filter(o -> o.toLowerCase(Locale.ROOT).startsWith(p))
                .collect(Collectors.toList());
    }
}
