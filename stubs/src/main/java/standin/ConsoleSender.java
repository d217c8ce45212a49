// Stand-in for Paper's server: the console as a command sender (it has every permission).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.kyori.adventure.text.Component;
import org.bukkit.command.CommandSender;

public final class ConsoleSender implements CommandSender {
    private final StandinServer server;
    private final List<String> messages = new ArrayList<>();

    ConsoleSender(StandinServer server) { this.server = server; }

    /** Every message the console received, as plain text. */
    public List<String> messages() { return Collections.unmodifiableList(messages); }
    public void clearMessages() { messages.clear(); }

    @Override public void sendMessage(Component message) { sendMessage(StandinServer.plain(message)); }
    public void sendMessage(String message) {
        messages.add(message);
        server.print("[console] " + message);
    }
    /**
     * True even for permissions defaulting to false, unlike Bukkit.
     */
    @Override public boolean hasPermission(String permission) { return true; }
}
