package io.github.teldadex.pvp_consent;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_124;
import net.minecraft.class_1269;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class pvpconsentEvents {

    public static void register() {
        // Returning FAIL cancels the attack; PASS lets other handlers and vanilla damage run.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Only handle server-side
            if (world.field_9236) {
                return class_1269.field_5811; // PASS
            }

            // Check if attacker is a player
            if (player instanceof class_3222) {
                class_3222 attacker = (class_3222) player;

                // Check if target is a player
                if (entity instanceof class_3222) {
                    class_3222 victim = (class_3222) entity;

                    // Check both players' consent
                    boolean attackerConsent = pvpconsentManager.getInstance().getPvpConsent(attacker.method_5667());
                    boolean victimConsent = pvpconsentManager.getInstance().getPvpConsent(victim.method_5667());

                    // COMBAT LOG PREVENTION: Update combat time if both have PvP enabled
                    if (attackerConsent && victimConsent) {
                        // Mark both players as in combat
                        pvpconsentManager.getInstance().updateCombatTime(attacker.method_5667());
                        pvpconsentManager.getInstance().updateCombatTime(victim.method_5667());

                        return class_1269.field_5811; // PASS - allow combat
                    }

                    // Prevent if either player has PvP disabled
                    if (!attackerConsent) {
                        // The true flag puts this on the action bar rather than in chat, so
                        // repeated swings don't flood chat.
                        attacker.method_7353(
                                class_2561.method_43470("You have PvP disabled! Enable it with /pvpconsent true")
                                        .method_27692(class_124.field_1061), // Red
                                true // Action bar
                        );
                    } else {
                        // Attacker has PvP enabled, but victim has it disabled
                        attacker.method_7353(
                                class_2561.method_43470(victim.method_5477().getString() + " has PvP disabled!")
                                        .method_27692(class_124.field_1061), // Red
                                true // Action bar
                        );
                    }

                    return class_1269.field_5814; // FAIL - block the attack
                }
            }

            // Attacks on non-players, or by non-server players, are never restricted.
            return class_1269.field_5811; // PASS - allow other interactions
        });
    }
}
