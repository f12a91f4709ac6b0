// Stand-in for Fabric API's AttackEntityCallback: fired by the host when a player hits an entity; the first
// result that is not PASS decides, else PASS. Player, hand, entity and hit result are plain objects here.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1269;
import net.minecraft.class_1937;

public interface AttackEntityCallback {
    Event<AttackEntityCallback> EVENT = new Event<>(listeners -> (player, world, hand, entity, hitResult) -> {
        for (AttackEntityCallback listener : listeners) {
            class_1269 result = listener.interact(player, world, hand, entity, hitResult);
            if (result != class_1269.field_5811) {
                return result;
            }
        }
        return class_1269.field_5811;
    });

    class_1269 interact(Object player, class_1937 world, Object hand, Object entity, Object hitResult);
}
