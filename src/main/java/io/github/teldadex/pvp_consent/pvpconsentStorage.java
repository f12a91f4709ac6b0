/*
 * Persists the consent map as pretty-printed JSON in pvp_consent/consent_data.json under Fabric's
 * config directory, with UUIDs written as strings because JSON object keys are strings. Save
 * reports I/O failures, and load reports I/O and JSON parse failures, on standard error instead of
 * throwing them, so callers see a save that did nothing or an empty or partial map.
 */
package io.github.teldadex.pvp_consent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public class pvpconsentStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String CONFIG_DIR = "pvp_consent";
    private static final String DATA_FILE = "consent_data.json";

    private final Path configPath;
    private final Path dataFilePath;

    /**
     * A failure to create the directory is only logged, so the object is still built and later
     * saves will hit their own IOException.
     */
    public pvpconsentStorage() {
        Path configDir = FabricLoader.getInstance().getConfigDir();
        this.configPath = configDir.resolve(CONFIG_DIR);
        this.dataFilePath = configPath.resolve(DATA_FILE);

        // Create config directory if it doesn't exist
        try {
            if (!Files.exists(configPath)) {
                Files.createDirectories(configPath);
            }
        } catch (IOException e) {
            System.err.println("Failed to create PvP Consent config directory!");
            e.printStackTrace();
        }
    }

    public void save(Map<UUID, Boolean> consentData) {
        try {
            // Convert UUID keys to strings for JSON storage
            Map<String, Boolean> stringKeyMap = new HashMap<>();
            for (Map.Entry<UUID, Boolean> entry : consentData.entrySet()) {
                stringKeyMap.put(entry.getKey().toString(), entry.getValue());
            }

            String json = GSON.toJson(stringKeyMap);
            // writeString with no options creates or truncates the file, so each save replaces all
            // previous content.
            Files.writeString(dataFilePath, json);
        } catch (IOException e) {
            System.err.println("Failed to save PvP Consent data!");
            e.printStackTrace();
        }
    }

    public Map<UUID, Boolean> load() {
        Map<UUID, Boolean> consentData = new HashMap<>();

        // A missing file is the normal first-run case and yields an empty map without any error
        // message.
        if (!Files.exists(dataFilePath)) {
            return consentData; // Return empty map if file doesn't exist
        }

        try {
            String json = Files.readString(dataFilePath);
            Type type = new TypeToken<Map<String, Boolean>>(){}.getType();
            Map<String, Boolean> stringKeyMap = GSON.fromJson(json, type);

            // Gson returns null for an empty file, which this check turns into an empty result.
            if (stringKeyMap != null) {
                // Convert string keys back to UUIDs
                for (Map.Entry<String, Boolean> entry : stringKeyMap.entrySet()) {
                    // Keys are converted one at a time, so a malformed key is logged and skipped
                    // while the valid entries are kept.
                    try {
                        UUID uuid = UUID.fromString(entry.getKey());
                        consentData.put(uuid, entry.getValue());
                    } catch (IllegalArgumentException e) {
                        System.err.println("Invalid UUID in save file: " + entry.getKey());
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("Failed to load PvP Consent data!");
            e.printStackTrace();
        }

        return consentData;
    }

    public boolean fileExists() {
        return Files.exists(dataFilePath);
    }

    public void deleteFile() {
        try {
            // deleteIfExists makes deleting an absent file a no-op rather than an error.
            Files.deleteIfExists(dataFilePath);
        } catch (IOException e) {
            System.err.println("Failed to delete PvP Consent data file!");
            e.printStackTrace();
        }
    }
}
