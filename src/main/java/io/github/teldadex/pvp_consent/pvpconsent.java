package io.github.teldadex.pvp_consent;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class pvpconsent implements ModInitializer {
	public static final String MOD_ID = "pvp_consent";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing PvP Consent Mod");

		// Load data from file when mod starts
		pvpconsentManager.getInstance().loadData();
		// Loading happens before the stop hook is registered, so the first save on stop writes
		// back what was read plus any changes made while running.
		LOGGER.info("Loaded PvP Consent data from file");

		// Register commands: /pvpconsent, /pvpconsentlist and /pvpconsentcheck
		pvpconsentCommands.register();

		// Register event: listen for PvP interactions
		pvpconsentEvents.register();

		// Save data on server stop
		ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
			LOGGER.info("Saving PvP Consent data...");
			// Consent changes are also saved on every set, so this mainly covers a final write;
			// combat timers are never persisted.
			pvpconsentManager.getInstance().saveData();
		});

		LOGGER.info("PvP Consent mod loaded successfully");
	}
}
