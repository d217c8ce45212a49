// Stand-in for Paper's server: the console. Loads the plug-in jars named on the command line, then runs one action a line.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffectType;

/**
 * java -jar paper-standin.jar [--root DIR] plugin.jar... then actions on standard input, for example
 * "join Alex", "op Alex", "hold Alex DIAMOND_SWORD", "Alex: /pb ability give Alex lifesteal 2",
 * "summon ZOMBIE 3 64 0", "attack Alex #2", "tick 20", "status Alex". "#" starts a comment unless a digit
 * follows it (#2 is entity 2). End of input or "stop" disables the plug-ins and exits.
 */
public final class Console {
    private static final Pattern COMMENT = Pattern.compile("(^|\\s)#(?!\\d)");

    private final StandinServer server;

    private Console(StandinServer server) { this.server = server; }

    public static void main(String[] args) throws IOException {
        Path root = Path.of(".");
        List<File> jars = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--root") && i + 1 < args.length) root = Path.of(args[++i]);
            else jars.add(new File(args[i]));
        }
        StandinServer server = StandinServer.start(root, System.out);
        try {
            server.loadPlugins(jars.toArray(new File[0]));
        } catch (IOException | RuntimeException e) {
            server.print("? cannot load " + jars + ": " + e);
            System.exit(1);
        }
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            Matcher m = COMMENT.matcher(line);
            String text = m.find() ? line.substring(0, m.start()) : line.replace("\r", "");
            if (text.isBlank()) continue;
            server.print("> " + text.strip());
            try {
                if (!console.run(text)) break;
            } catch (RuntimeException e) {
                server.print("? " + (e instanceof IllegalArgumentException && e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }
        server.stop();
    }

    /** Runs one action; false for "stop". */
    private boolean run(String line) {
        String[] w = line.strip().split("\\s+");
        String first = w[0];
        if (first.startsWith("/")) {
            server.consoleCommand(line.strip());
            return true;
        }
        if (first.endsWith(":") && first.length() > 1) {
            String command = line.strip().substring(first.length()).strip();
            if (!command.startsWith("/")) throw new IllegalArgumentException("a player's line is '<name>: /<command>'");
            server.command(player(first.substring(0, first.length() - 1)), command);
            return true;
        }
        switch (first.toLowerCase(Locale.ROOT)) {
            case "join" -> server.join(arg(w, 1));
            case "quit" -> server.quit(player(arg(w, 1)));
            case "respawn" -> server.respawn(player(arg(w, 1)));
            case "op" -> server.op(player(arg(w, 1)));
            case "deop" -> server.deop(player(arg(w, 1)));
            case "tab" -> {
                String who = arg(w, 1);
                CommandSender sender = who.equalsIgnoreCase("console") ? server.console() : player(who);
                String rest = line.stripLeading().substring(first.length()).stripLeading().substring(who.length()).stripLeading();
                List<String> c = server.tabComplete(sender, rest);
                server.print("completions: " + (c.isEmpty() ? "(none)" : String.join(" ", c)));
            }
            case "hold" -> server.hold(player(arg(w, 1)), material(arg(w, 2)), w.length > 3 ? integer(w[3]) : -1);
            case "slot" -> server.slot(player(arg(w, 1)), integer(arg(w, 2)));
            case "swap" -> server.swap(player(arg(w, 1)));
            case "wear" -> {
                EquipmentSlot slot = switch (arg(w, 2).toLowerCase(Locale.ROOT)) {
                    case "head" -> EquipmentSlot.HEAD;
                    case "chest" -> EquipmentSlot.CHEST;
                    case "legs" -> EquipmentSlot.LEGS;
                    case "feet" -> EquipmentSlot.FEET;
                    default -> throw new IllegalArgumentException("armour slots are head, chest, legs, feet");
                };
                server.wear(player(arg(w, 1)), slot, arg(w, 3).equalsIgnoreCase("none") ? null : material(w[3]));
            }
            case "summon" -> server.summon(named(EntityType.class, arg(w, 1), "entity type"), number(arg(w, 2)), number(arg(w, 3)), number(arg(w, 4)));
            case "tp" -> server.tp(server.who(arg(w, 1)), number(arg(w, 2)), number(arg(w, 3)), number(arg(w, 4)),
                    w.length > 5 ? (float) number(w[5]) : null, w.length > 6 ? (float) number(w[6]) : null);
            case "setblock" -> server.setblock(integer(arg(w, 1)), integer(arg(w, 2)), integer(arg(w, 3)), material(arg(w, 4)),
                    w.length > 5 ? integer(w[5]) : null);
            case "sneak" -> server.sneak(player(arg(w, 1)), onOff(arg(w, 2)));
            case "sprint" -> server.sprint(player(arg(w, 1)), onOff(arg(w, 2)));
            case "use" -> server.use(player(arg(w, 1)), w.length > 2 ? block(w, 2) : null);
            case "punch" -> server.punch(player(arg(w, 1)), w.length > 2 ? block(w, 2) : null);
            case "attack" -> server.attack(server.who(arg(w, 1)), server.who(arg(w, 2)), w.length > 3 ? number(w[3]) : null);
            case "hurt" -> server.hurt(server.who(arg(w, 1)), named(DamageCause.class, arg(w, 2), "damage cause"), number(arg(w, 3)));
            case "break" -> server.breakBlock(player(arg(w, 1)), block(w, 2));
            case "shoot" -> server.shoot(player(arg(w, 1)), (float) number(arg(w, 2)));
            case "jump" -> server.jump(player(arg(w, 1)));
            case "brew" -> server.brew(block(w, 1), effectType(arg(w, 4)), integer(arg(w, 5)));
            case "effect" -> server.effect(living(arg(w, 1)), effectType(arg(w, 2)), integer(arg(w, 3)), w.length > 4 ? integer(w[4]) : 0);
            case "heal" -> server.heal(living(arg(w, 1)), number(arg(w, 2)));
            case "xp" -> server.xp(player(arg(w, 1)), integer(arg(w, 2)));
            case "food" -> server.food(player(arg(w, 1)), integer(arg(w, 2)));
            case "freeze" -> server.freeze(server.who(arg(w, 1)), integer(arg(w, 2)));
            case "tame" -> server.tame(server.who(arg(w, 1)), player(arg(w, 2)));
            case "biome" -> server.biome(named(Biome.class, arg(w, 1), "biome"));
            case "time" -> server.time(integer(arg(w, 1)));
            case "weather" -> server.weather(arg(w, 1));
            case "tick" -> server.tick(w.length > 1 ? integer(w[1]) : 1);
            case "status" -> server.print(server.status(server.who(arg(w, 1))));
            case "block" -> server.print(server.blockInfo(integer(arg(w, 1)), integer(arg(w, 2)), integer(arg(w, 3))));
            case "entities" -> server.print(server.entities());
            case "stop" -> { return false; }
            default -> throw new IllegalArgumentException("unknown action '" + first + "'");
        }
        return true;
    }

    private static String arg(String[] w, int i) {
        if (i >= w.length) throw new IllegalArgumentException("'" + w[0] + "' needs more arguments");
        return w[i];
    }

    private PlayerImpl player(String name) {
        PlayerImpl p = server.player(name);
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private LivingEntity living(String who) {
        if (!(server.who(who) instanceof LivingEntity l)) throw new IllegalArgumentException(who + " is not a living entity");
        return l;
    }

    private Block block(String[] w, int i) {
        return server.world().getBlockAt(integer(arg(w, i)), integer(arg(w, i + 1)), integer(arg(w, i + 2)));
    }

    private static int integer(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { throw new IllegalArgumentException("not a whole number: " + s); }
    }

    private static double number(String s) {
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { throw new IllegalArgumentException("not a number: " + s); }
    }

    private static boolean onOff(String s) {
        if (!s.equalsIgnoreCase("on") && !s.equalsIgnoreCase("off")) throw new IllegalArgumentException("say on or off, not " + s);
        return s.equalsIgnoreCase("on");
    }

    private static Material material(String s) { return named(Material.class, s, "material"); }

    private static <E extends Enum<E>> E named(Class<E> type, String s, String what) {
        try { return Enum.valueOf(type, s.toUpperCase(Locale.ROOT)); } catch (IllegalArgumentException e) { throw new IllegalArgumentException("unknown " + what + " " + s); }
    }

    private static PotionEffectType effectType(String s) {
        PotionEffectType t = PotionEffectType.getByName(s);
        if (t == null) throw new IllegalArgumentException("unknown effect " + s);
        return t;
    }
}
