// Stand-in for Minecraft's player on the server: what reaches the player goes to the server's output.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final MinecraftServer server;
    private final UUID uuid;
    private final String name;

    public class_3222(MinecraftServer server, UUID uuid, String name) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    /** A message to this player: on the action bar when actionBar is true, else in chat. */
    public void method_7353(class_2561 message, boolean actionBar) {
        server.output.accept("[" + name + (actionBar ? " action bar] " : "] ") + message.getString());
    }
}
