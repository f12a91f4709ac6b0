// Stand-in for Minecraft's player list: the online players.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    public final Map<UUID, class_3222> online = new LinkedHashMap<>();

    public class_3222 method_14602(UUID uuid) {
        return online.get(uuid);
    }

    /**
     * Minecraft also logs this message; this stub does not.
     */
    public void method_43514(class_2561 message, boolean overlay) {
        online.values().forEach(player -> player.method_7353(message, overlay));
    }
}
