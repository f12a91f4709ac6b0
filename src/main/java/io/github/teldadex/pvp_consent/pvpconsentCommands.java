/*
 * Registers three Brigadier commands on Fabric's command registration event and implements their
 * handlers, which read and write state only through the shared pvpconsentManager singleton.
 * /pvpconsent takes a boolean, refuses a no-op change and refuses turning PvP off while the
 * caller's combat window is open, then stores the choice and announces it. /pvpconsentlist splits
 * stored preferences into enabled and disabled groups and shows a name for each UUID the lookup
 * can resolve. /pvpconsentcheck reports the caller's own consent and remaining combat time. Each
 * handler returns 1 on success and 0 on a refusal or a caught exception.
 */
package io.github.teldadex.pvp_consent;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5250;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public class pvpconsentCommands {

    /**
     * Only adds a listener here; the commands themselves are registered when Fabric fires the
     * callback.
     */
    public static void register() {
        // The lambda runs each time Fabric fires the callback, so all three commands are added to
        // whichever dispatcher that call supplies.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerPvpConsentCommand(dispatcher, registryAccess, environment);
            registerPvpListCommand(dispatcher);
            registerPvpConsentCheckCommand(dispatcher);
        });
    }

    private static void registerPvpConsentCommand(
            CommandDispatcher<class_2168> dispatcher,
            class_7157 registryAccess,
            class_2170.class_5364 environment) {

        // The literal has no executes of its own, so a bare /pvpconsent without the boolean is an
        // incomplete command; only the form with true or false reaches executePvpConsent.
        dispatcher.register(
                class_2170.method_9247("pvpconsent")
                        // Available to all players
                        .requires(source -> source.method_9259(0))

                        // /pvpconsent <true|false>
                        .then(
                                class_2170.method_9244(
                                                "enabled",     // Parameter name
                                                BoolArgumentType.bool()  // true or false
                                        )
                                        .executes(pvpconsentCommands::executePvpConsent)
                        )
        );
    }

    /**
     * Checks run in a fixed order: the caller must be a player, then the no-change case, then the
     * combat lock; only after all three pass is the choice stored, confirmed to the caller and
     * announced.
     */
    private static int executePvpConsent(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_44023();
            // A null from method_44023 means the source has no player, and so no UUID to store a
            // preference for.
            if (player == null) {
                context.getSource().method_9213(
                        class_2561.method_43470("Command Failed - Command can only be used by a player")
                );
                return 0;
            }

            // Get the boolean argument
            boolean enabled = BoolArgumentType.getBool(context, "enabled");

            // Get player UUID
            UUID playerUUID = player.method_5667();

            // Get current status for comparison
            boolean currentStatus = pvpconsentManager.getInstance().getPvpConsent(playerUUID);

            // Check if already at requested state
            if (currentStatus == enabled) {
                // Because this check runs before the combat check, asking to disable while already
                // disabled gets this message even during combat; enabling is never blocked by
                // combat, since that check needs enabled to be false.
                String status = enabled ? "enabled" : "disabled";
                context.getSource().method_9213(
                        class_2561.method_43470("Your PvP is already " + status + "!")
                                .method_27692(class_124.field_1054) // Yellow
                );
                return 0;
            }

            // COMBAT LOG PREVENTION: Check if trying to disable PvP while in combat
            if (!enabled && pvpconsentManager.getInstance().isInCombat(playerUUID)) {
                // Integer division truncates: 125,400 ms left becomes 125 s, shown as 2m 5s. If
                // the window ends between isInCombat and this call, the remainder is clamped to 0
                // and the text reads 0m 0s.
                long remainingMs = pvpconsentManager.getInstance().getRemainingCombatTime(playerUUID);
                long remainingSeconds = remainingMs / 1000;
                long minutes = remainingSeconds / 60;
                long seconds = remainingSeconds % 60;

                context.getSource().method_9213(
                        class_2561.method_43470("You cannot disable PvP while in combat! Time remaining: " +
                                        minutes + "m " + seconds + "s")
                                .method_27692(class_124.field_1061) // Red
                );
                return 0;
            }

            // Set the PvP consent status
            pvpconsentManager.getInstance().setPvpConsent(playerUUID, enabled);

            // Send confirmation message
            String status = enabled ? "enabled" : "disabled";
            class_124 color = enabled ? class_124.field_1060 : class_124.field_1061; // Green : Red

            // setPvpConsent has already written the whole consent map to disk by now, so an
            // exception while sending either message still leaves the change saved even though the
            // handler then returns 0.
            context.getSource().method_9226(
                    () -> class_2561.method_43470("PvP has been " + status + "!")
                            .method_27692(color),
                    false
            );

            // Also broadcast to server so others know
            context.getSource().method_9211().method_3760().method_43514(
                    class_2561.method_43470(player.method_5477().getString() + " has " + status + " PvP")
                            .method_27692(color),
                    false
            );

            return 1;

        } catch (Exception e) {
            // Any exception is caught so the caller gets a generic error message instead of it
            // propagating out of the command; the stack trace goes to standard error.
            e.printStackTrace();
            context.getSource().method_9213(
                    class_2561.method_43470("An error occurred while toggling PvP")
            );
            return 0;
        }
    }

    /**
     * Takes no arguments, and its handler never reads a player from the source, so a non-player
     * source can run it too.
     */
    private static void registerPvpListCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("pvpconsentlist")
                        // Available to all players
                        .requires(source -> source.method_9259(0))
                        .executes(pvpconsentCommands::executePvpList)
        );
    }

    /**
     * Builds one component by appending to a header: the enabled section, then the disabled
     * section, each either None or a comma-separated list. Only UUIDs with a stored preference
     * appear, so players who never ran /pvpconsent and rely on the manager's default are in
     * neither list.
     */
    private static int executePvpList(CommandContext<class_2168> context) {
        try {
            MinecraftServer server = context.getSource().method_9211();
            class_3324 playerManager = server.method_3760();

            // Get players grouped by their stored consent
            List<UUID> pvpEnabled = pvpconsentManager.getInstance().getConsentList();
            List<UUID> pvpDisabled = pvpconsentManager.getInstance().getNonConsentList();

            // Build the response message
            class_5250 message = class_2561.method_43470("=== PvP Status ===")
                    .method_27695(class_124.field_1065, class_124.field_1067); // Gold, Bold

            // PvP ENABLED players
            message = message.method_10852(class_2561.method_43470("\n\nPvP ENABLED: ")
                    .method_27692(class_124.field_1060)); // Green

            // An empty group shows the word None rather than nothing after its heading.
            if (pvpEnabled.isEmpty()) {
                message = message.method_10852(class_2561.method_43470("None").method_27692(class_124.field_1080)); // Gray
            } else {
                for (int i = 0; i < pvpEnabled.size(); i++) {
                    UUID uuid = pvpEnabled.get(i);
                    // When the lookup by UUID yields null, a placeholder is appended in place of
                    // the name.
                    class_3222 player = playerManager.method_14602(uuid);

                    if (player != null) {
                        message = message.method_10852(
                                class_2561.method_43470(player.method_5477().getString()).method_27692(class_124.field_1068) // White
                        );
                    } else {
                        // Offline player
                        message = message.method_10852(
                                class_2561.method_43470("[Offline Player]").method_27692(class_124.field_1080) // Gray
                        );
                    }

                    // A separator follows every entry but the last: with three UUIDs, commas go
                    // after indexes 0 and 1 only.
                    if (i < pvpEnabled.size() - 1) {
                        message = message.method_10852(class_2561.method_43470(", "));
                    }
                }
            }

            // PvP DISABLED players
            message = message.method_10852(class_2561.method_43470("\n\nPvP DISABLED: ")
                    .method_27692(class_124.field_1061)); // Red

            if (pvpDisabled.isEmpty()) {
                message = message.method_10852(class_2561.method_43470("None").method_27692(class_124.field_1080)); // Gray
            } else {
                // Same name-or-placeholder and separator handling as the enabled section, applied
                // to the disabled group.
                for (int i = 0; i < pvpDisabled.size(); i++) {
                    UUID uuid = pvpDisabled.get(i);
                    class_3222 player = playerManager.method_14602(uuid);

                    if (player != null) {
                        message = message.method_10852(
                                class_2561.method_43470(player.method_5477().getString()).method_27692(class_124.field_1068) // White
                        );
                    } else {
                        // Offline player
                        message = message.method_10852(
                                class_2561.method_43470("[Offline Player]").method_27692(class_124.field_1080) // Gray
                        );
                    }

                    if (i < pvpDisabled.size() - 1) {
                        message = message.method_10852(class_2561.method_43470(", "));
                    }
                }
            }

            // Create a final copy for the lambda
            final class_5250 finalMessage = message;

            // Send the message to the command source
            context.getSource().method_9226(
                    () -> finalMessage,
                    false // Don't broadcast to ops
            );

            return 1;

        } catch (Exception e) {
            e.printStackTrace();
            context.getSource().method_9213(
                    class_2561.method_43470("An error occurred while retrieving PvP list")
            );
            return 0;
        }
    }

    /**
     * Takes no arguments, but unlike the list command its handler requires a player source.
     */
    private static void registerPvpConsentCheckCommand(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(
                class_2170.method_9247("pvpconsentcheck")
                        .requires(source -> source.method_9259(0))
                        .executes(pvpconsentCommands::executePvpConsentCheck)
        );
    }

    /**
     * Reads the caller's consent and combat state once each, then appends the PvP line, the combat
     * status and, only while in combat, the time left. A player with no stored preference reads as
     * ENABLED because getPvpConsent falls back to the manager's default.
     */
    private static int executePvpConsentCheck(CommandContext<class_2168> context) {
        try {
            class_3222 player = context.getSource().method_44023();
            if (player == null) {
                context.getSource().method_9213(
                        class_2561.method_43470("Command Failed - Command can only be used by a player")
                );
                return 0;
            }

            UUID playerUUID = player.method_5667();
            boolean pvpEnabled = pvpconsentManager.getInstance().getPvpConsent(playerUUID);
            boolean inCombat = pvpconsentManager.getInstance().isInCombat(playerUUID);

            // Build the status message
            class_5250 message = class_2561.method_43470("=== Your PvP Status ===\n")
                    .method_27695(class_124.field_1065, class_124.field_1067); // Gold, Bold

            // Show PvP status
            String status = pvpEnabled ? "ENABLED" : "DISABLED";
            class_124 statusColor = pvpEnabled ? class_124.field_1060 : class_124.field_1061;

            // Each method_10852 result is reassigned to message, so message is not effectively
            // final; that is why a final copy is taken before the supplier lambda captures it.
            message = message.method_10852(
                    class_2561.method_43470("PvP: ").method_27692(class_124.field_1080)
            ).method_10852(
                    class_2561.method_43470(status).method_27695(statusColor, class_124.field_1067)
            );

            // Show combat status
            if (inCombat) {
                // Same truncating split as in executePvpConsent: 61,999 ms becomes 61 s, shown as
                // 1m 1s.
                long remainingMs = pvpconsentManager.getInstance().getRemainingCombatTime(playerUUID);
                long remainingSeconds = remainingMs / 1000;
                long minutes = remainingSeconds / 60;
                long seconds = remainingSeconds % 60;

                message = message.method_10852(
                        class_2561.method_43470("\nCombat Status: ").method_27692(class_124.field_1080)
                ).method_10852(
                        class_2561.method_43470("IN COMBAT").method_27695(class_124.field_1061, class_124.field_1067)
                ).method_10852(
                        class_2561.method_43470("\nTime Remaining: ").method_27692(class_124.field_1080)
                ).method_10852(
                        class_2561.method_43470(minutes + "m " + seconds + "s").method_27692(class_124.field_1054)
                );
            } else {
                message = message.method_10852(
                        class_2561.method_43470("\nCombat Status: ").method_27692(class_124.field_1080)
                ).method_10852(
                        class_2561.method_43470("Not in combat").method_27692(class_124.field_1060)
                );
            }

            // Create final copy for lambda
            final class_5250 finalMessage = message;

            // Send the message
            context.getSource().method_9226(
                    () -> finalMessage,
                    false
            );

            return 1;

        } catch (Exception e) {
            e.printStackTrace();
            context.getSource().method_9213(
                    class_2561.method_43470("An error occurred while checking PvP status")
            );
            return 0;
        }
    }
}
