// Stand-in for Minecraft's dedicated server: its player list, and the output where all that reaches
// a player or the console goes, one line a message.
package net.minecraft.server;

import java.util.function.Consumer;
import net.minecraft.class_3324;

public class MinecraftServer {
    public final Consumer<String> output;
    private final class_3324 playerList = new class_3324();

    public MinecraftServer(Consumer<String> output) {
        this.output = output;
    }

    public class_3324 method_3760() {
        return playerList;
    }
}
