/*
 * Keeps per-player PvP consent and last-combat timestamps in two concurrent maps behind a lazily
 * created singleton shared by the commands and the attack handler. Consent falls back to true for
 * any UUID with no entry, and combat counts as active for 300,000 ms after the last
 * updateCombatTime. Each consent change or removal writes the full consent map through
 * pvpconsentStorage, while combat timestamps are held only in memory.
 */
package io.github.teldadex.pvp_consent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class pvpconsentManager {
    private static pvpconsentManager instance;
    private final ConcurrentHashMap<UUID, Boolean> pvpConsentHash;
    private final ConcurrentHashMap<UUID, Long> lastCombatTime;

    private static final boolean DEFAULT_PVP_STATE = true;
    private static final long COMBAT_COOLDOWN_MS = 300000; // 5 minutes in milliseconds

    private pvpconsentStorage storage = new pvpconsentStorage();

    private pvpconsentManager() {
        pvpConsentHash = new ConcurrentHashMap<>();
        lastCombatTime = new ConcurrentHashMap<>();
    }

    /**
     * The instance, and with it the storage object and its config directory, is created on the
     * first call and reused afterwards.
     */
    public static pvpconsentManager getInstance() {
        if (instance == null) {
            instance = new pvpconsentManager();
        }
        return instance;
    }

    public void setPvpConsent(UUID playerUUID, boolean enabled) {
        pvpConsentHash.put(playerUUID, enabled);
        saveData();
    }

    public boolean getPvpConsent(UUID playerUUID) {
        return pvpConsentHash.getOrDefault(playerUUID, DEFAULT_PVP_STATE);
    }

    /**
     * Only explicit entries are returned, so UUIDs relying on the default appear in neither this
     * nor getNonConsentList; the result is a fresh list in no set order.
     */
    public List<UUID> getConsentList() {
        List<UUID> enabledPlayers = new ArrayList<>();
        for (Map.Entry<UUID, Boolean> entry : pvpConsentHash.entrySet()) {
            if (entry.getValue()) {
                enabledPlayers.add(entry.getKey());
            }
        }
        return enabledPlayers;
    }

    public List<UUID> getNonConsentList() {
        List<UUID> disabledPlayers = new ArrayList<>();
        for (Map.Entry<UUID, Boolean> entry : pvpConsentHash.entrySet()) {
            if (!entry.getValue()) {
                disabledPlayers.add(entry.getKey());
            }
        }
        return disabledPlayers;
    }

    public boolean hasSetPreference(UUID playerUUID) {
        return pvpConsentHash.containsKey(playerUUID);
    }

    public void removePlayer(UUID playerUUID) {
        pvpConsentHash.remove(playerUUID);
        lastCombatTime.remove(playerUUID);
        saveData();
    }

    public Map<UUID, Boolean> getAllConsents() {
        // A HashMap copy, so storage serializes a snapshot that later puts cannot alter mid-write.
        return new HashMap<>(pvpConsentHash);
    }

    /**
     * Replaces rather than merges: entries absent from consents are dropped.
     */
    public void loadConsents(Map<UUID, Boolean> consents) {
        pvpConsentHash.clear();
        pvpConsentHash.putAll(consents);
    }

    // COMBAT COOLDOWN METHODS
    public void updateCombatTime(UUID playerUUID) {
        lastCombatTime.put(playerUUID, System.currentTimeMillis());
    }

    public boolean isInCombat(UUID playerUUID) {
        if (!lastCombatTime.containsKey(playerUUID)) {
            return false;
        }

        long lastCombat = lastCombatTime.get(playerUUID);
        long currentTime = System.currentTimeMillis();

        // With the last hit at t, a player is in combat at t + 299,999 ms and out at t + 300,000
        // ms.
        return (currentTime - lastCombat) < COMBAT_COOLDOWN_MS;
    }

    public long getRemainingCombatTime(UUID playerUUID) {
        if (!lastCombatTime.containsKey(playerUUID)) {
            return 0;
        }

        long lastCombat = lastCombatTime.get(playerUUID);
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastCombat;
        // For example 120,000 ms after the last hit this gives 180,000; past the window it is
        // clamped to 0 rather than going negative.
        long remaining = COMBAT_COOLDOWN_MS - elapsed;

        return Math.max(0, remaining);
    }

    // DATA PERSISTENCE METHODS
    public void saveData() {
        if (storage != null) {
            storage.save(getAllConsents());
        }
    }

    public void loadData() {
        if (storage != null) {
            Map<UUID, Boolean> loaded = storage.load();
            // An empty result, from a missing file or a failed read, leaves the in-memory map as
            // it is instead of clearing it.
            if (!loaded.isEmpty()) {
                loadConsents(loaded);
            }
        }
    }
}
