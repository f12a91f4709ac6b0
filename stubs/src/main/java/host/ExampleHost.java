// Stand-in for the Fabric loader on a dedicated Minecraft server: loads the mod that fabric.mod.json names,
// fires the host's events and runs what players and the console type, one line at a time:
//   NAME: /command args    as the online player NAME (joining at the first line that names them)
//   console: /command args as the console
//   attack A B             player A hits player B
//   stop                   the server stops
package host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public class ExampleHost {
    public final MinecraftServer server;
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_1937 world = new class_1937(false);

    /** Starts the mod as the loader does, then the server with its commands; messages go to output. */
    public ExampleHost(Consumer<String> output) throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String main = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        ((ModInitializer) Class.forName(main).getDeclaredConstructor().newInstance()).onInitialize();
        server = new MinecraftServer(output);
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), new class_2170.class_5364());
    }

    /** The UUID that an offline-mode server gives the player NAME. */
    public static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The online player NAME, who joins if not yet online. */
    public class_3222 player(String name) {
        return server.method_3760().online.computeIfAbsent(uuid(name), id -> new class_3222(server, id, name));
    }

    /** Runs one typed line; false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +");
        if (line.trim().equals("stop")) {
            // Only SERVER_STOPPING fires here; a real Fabric server stopping also fires
            // SERVER_STOPPED.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
            return false;
        }
        if (words.length == 3 && words[0].equals("attack")) {
            class_1269 result = AttackEntityCallback.EVENT.invoker().interact(
                    player(words[1]), world, null, player(words[2]), null);
            server.output.accept("[attack] " + (result == class_1269.field_5811 ? "PASS" : "FAIL"));
            return true;
        }
        int colon = line.indexOf(": /");
        if (colon < 0) {
            server.output.accept("[host] expected NAME: /command, console: /command, attack A B or stop");
            return true;
        }
        String name = line.substring(0, colon).trim();
        class_2168 source = name.equals("console")
                ? new class_2168(server, null, 4) : new class_2168(server, player(name), 0);
        try {
            dispatcher.execute(line.substring(colon + 3), source);
        } catch (IllegalArgumentException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (host.handle(line == null ? "stop" : line));
    }
}
