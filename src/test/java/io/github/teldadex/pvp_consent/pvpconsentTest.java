/*
 * Runs the PvP consent mod end to end through the example host. Before any test, the save file is
 * seeded and the host is built once, with its stderr captured. Each test then types command lines
 * through run and compares the messages collected in out. The tests share the manager's state, the
 * save file on disk and the out list. combatTimes reaches into the manager's private combat map by
 * reflection to put players in or out of combat, and one test restarts the host in a separate JVM
 * to check that choices persist.
 */
package io.github.teldadex.pvp_consent;

import static host.ExampleHost.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1937;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The mod started once, as the example host starts it; each test has players of its own. */
class pvpconsentTest {
    /**
     * Relative path, so it resolves against the working directory, the same place the host's
     * config folder points at; tests read, write and delete it directly.
     */
    static final Path FILE = Path.of("config/pvp_consent/consent_data.json");
    /**
     * Collects every message the host sends to a player or the console, one entry per message; run
     * clears it.
     */
    static final List<String> out = new ArrayList<>();
    static final pvpconsentManager manager = pvpconsentManager.getInstance();
    static ExampleHost host;
    static String startLog;
    /**
     * Captured during start, before any test can change Olga's choice, because JUnit does not fix
     * the order of tests.
     */
    static String olgaAtStart;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(FILE.getParent());
        // Seeds the file before the host starts so the mod loads it: Olga's choice of false, plus
        // one key that is not a UUID, to exercise the invalid-entry path.
        Files.writeString(FILE, "{\"" + uuid("Olga") + "\": false, \"not-a-uuid\": true}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The mod logs to stderr while the host constructor initializes it, so stderr is swapped
        // out only for that call and restored right after.
        System.setErr(new PrintStream(log, true));
        host = new ExampleHost(out::add);
        System.setErr(err);
        startLog = log.toString();
        olgaAtStart = run("Olga: /pvpconsentcheck");
    }

    /** Output of the lines typed, one message a line. */
    static String run(String... lines) {
        // Clearing first makes the returned text hold only the messages caused by these lines.
        out.clear();
        for (String line : lines) {
            host.handle(line);
        }
        return String.join("\n", out);
    }

    @SuppressWarnings("unchecked")
    static Map<UUID, Long> combatTimes() throws Exception {
        // Looked up by name, so renaming the field or changing its type breaks these tests at run
        // time rather than at compile time.
        Field field = pvpconsentManager.class.getDeclaredField("lastCombatTime");
        field.setAccessible(true);
        // Returns the manager's live map, so a put here changes who counts as in combat.
        return (Map<UUID, Long>) field.get(manager);
    }

    @Test
    void startLoadsSavedChoicesAndRegistersAll() {
        assertTrue(startLog.contains("Initializing PvP Consent Mod"));
        assertTrue(startLog.contains("Loaded PvP Consent data from file"));
        assertTrue(startLog.contains("PvP Consent mod loaded successfully"));
        assertTrue(startLog.contains("Invalid UUID in save file: not-a-uuid"));
        assertTrue(olgaAtStart.contains("PvP: DISABLED"));
    }

    @Test
    void pvpconsentSetsChoiceTellsEveryoneAndSaves() throws Exception {
        // Bob must be online before Alice's command, or the broadcast would not reach him.
        host.player("Bob");
        String said = run("Alice: /pvpconsent false");
        assertTrue(said.contains("[Alice] PvP has been disabled!"));
        assertTrue(said.contains("[Bob] Alice has disabled PvP"));
        assertTrue(Files.readString(FILE).contains("\"" + uuid("Alice") + "\": false"));
    }

    @Test
    void pvpconsentRefusalsChangeAndWriteNothing() throws Exception {
        // With the file gone, the check below that it still does not exist shows that none of the
        // refused commands saved anything.
        new pvpconsentStorage().deleteFile();
        assertEquals("[console] Command Failed - Command can only be used by a player",
                run("console: /pvpconsent false"));
        assertEquals("[Carl] Your PvP is already enabled!", run("Carl: /pvpconsent true"));
        // Combat began 500 ms ago; with the 300000 ms window these asserts imply, 299500 ms
        // remain, shown as 4m 59s with the seconds truncated.
        combatTimes().put(uuid("Carl"), System.currentTimeMillis() - 500);
        assertEquals("[Carl] You cannot disable PvP while in combat! Time remaining: 4m 59s",
                run("Carl: /pvpconsent false"));
        assertTrue(manager.getPvpConsent(uuid("Carl")));
        assertFalse(Files.exists(FILE));
        // The bad word fails in the argument parser, and the host reports that exception's message
        // to the player who typed it.
        assertEquals("[Carl] Invalid boolean, expected true or false but found 'maybe'", run("Carl: /pvpconsent maybe"));

        // 300001 ms ago is 1 ms past the window, so combat is over and disabling succeeds.
        combatTimes().put(uuid("Carl"), System.currentTimeMillis() - 300001);
        assertTrue(run("Carl: /pvpconsent false").contains("[Carl] PvP has been disabled!"));
    }

    @Test
    void pvpconsentlistGroupsStoredChoices() {
        // Loading an empty map drops choices left by earlier tests, so only the players chosen
        // here are listed.
        manager.loadConsents(Map.of());
        // Finn ends on true, so a player listed as enabled is one whose stored choice is true.
        run("Eve: /pvpconsent false", "Finn: /pvpconsent false", "Finn: /pvpconsent true");
        assertEquals("[Eve] === PvP Status ===\n\nPvP ENABLED: Finn\n\nPvP DISABLED: Eve", run("Eve: /pvpconsentlist"));
    }

    @Test
    void pvpconsentlistShowsNoneOfflineAndSeparators() {
        manager.loadConsents(Map.of());
        assertEquals("[Eve] === PvP Status ===\n\nPvP ENABLED: None\n\nPvP DISABLED: None", run("Eve: /pvpconsentlist"));
        // Gone never joined, so no online player has that UUID, and the list shows a placeholder;
        // the order of the disabled names is not fixed, so both orders are accepted.
        manager.loadConsents(Map.of(uuid("Eve"), false, uuid("Gone"), false));
        String list = run("Eve: /pvpconsentlist");
        assertTrue(list.contains("PvP ENABLED: None\n"));
        assertTrue(list.endsWith("PvP DISABLED: Eve, [Offline Player]")
                || list.endsWith("PvP DISABLED: [Offline Player], Eve"), list);
    }

    @Test
    void pvpconsentcheckShowsOwnStatus() {
        run("Hal: /pvpconsent false");
        assertEquals("[Hal] === Your PvP Status ===\nPvP: DISABLED\nCombat Status: Not in combat",
                run("Hal: /pvpconsentcheck"));
    }

    @Test
    void pvpconsentcheckInCombatNeverChoseAndConsole() throws Exception {
        // Ian never chose, yet shows ENABLED, so a player with no stored choice counts as
        // consenting.
        combatTimes().put(uuid("Ian"), System.currentTimeMillis() - 500);
        assertEquals("[Ian] === Your PvP Status ===\nPvP: ENABLED\nCombat Status: IN COMBAT\nTime Remaining: 4m 59s",
                run("Ian: /pvpconsentcheck"));
        assertTrue(run("console: /pvpconsentcheck").contains("Command can only be used by a player"));
    }

    @Test
    void attackBetweenConsentingPlayersPassesAndStartsCombat() {
        assertEquals("[attack] PASS", run("attack Ivy Jack"));
        assertTrue(manager.isInCombat(uuid("Ivy")));
        assertTrue(manager.isInCombat(uuid("Jack")));
    }

    @Test
    void attackBlockedWhenEitherHasPvpOff() {
        run("Kim: /pvpconsent false");
        assertEquals("[Kim action bar] You have PvP disabled! Enable it with /pvpconsent true\n[attack] FAIL",
                run("attack Kim Leo"));
        assertEquals("[Leo action bar] Kim has PvP disabled!\n[attack] FAIL", run("attack Leo Kim"));
        assertFalse(manager.isInCombat(uuid("Leo")));

        AttackEntityCallback invoker = AttackEntityCallback.EVENT.invoker();
        // A target that is not a player passes even though Kim has PvP disabled.
        assertEquals(class_1269.field_5811, invoker.interact(host.player("Kim"), new class_1937(false), null, "a cow", null));
        // A client-side world (true) passes even between Kim, who has PvP off, and Leo.
        assertEquals(class_1269.field_5811,
                invoker.interact(host.player("Kim"), new class_1937(true), null, host.player("Leo"), null));
    }

    @Test
    void choicesSurviveStopAndRestart() throws Exception {
        run("Mia: /pvpconsent false");
        // Deleting the file after Mia's save means its presence after stop shows that the stopping
        // event wrote it.
        new pvpconsentStorage().deleteFile();
        run("stop");
        assertTrue(Files.exists(FILE));

        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // A fresh JVM on the same class path runs the host's main, which reads lines from stdin in
        // the same working directory, so it loads the saved file.
        Process restarted = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "host.ExampleHost")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        restarted.getOutputStream().write("Mia: /pvpconsentcheck\n".getBytes());
        // Closing stdin makes main read null, which it handles as stop, so the process ends and
        // readAllBytes returns.
        restarted.getOutputStream().close();
        assertTrue(new String(restarted.getInputStream().readAllBytes()).contains("PvP: DISABLED"));
    }

    @Test
    void emptyNullMalformedOrMissingFileLeavesChoicesAlone() throws Exception {
        run("Pam: /pvpconsent false");
        Map<UUID, Boolean> before = manager.getAllConsents();
        // Empty text, the JSON literal null, and truncated JSON; after each reload the stored
        // choices must be unchanged.
        for (String text : new String[] {"", "null", "{\"" + uuid("Pam") + "\": tr"}) {
            Files.writeString(FILE, text);
            manager.loadData();
            assertEquals(before, manager.getAllConsents());
        }
        pvpconsentStorage storage = new pvpconsentStorage();
        storage.deleteFile();
        assertFalse(storage.fileExists());
        manager.loadData();
        assertEquals(before, manager.getAllConsents());
    }

    @Test
    void publicCallsOfTheStore() throws Exception {
        run("Nia: /pvpconsent false");
        assertTrue(manager.hasSetPreference(uuid("Nia")));
        assertFalse(manager.hasSetPreference(uuid("Oz")));
        // Clearing the returned map leaves Nia's preference in place, so getAllConsents is
        // asserted to hand out a copy.
        manager.getAllConsents().clear();
        assertTrue(manager.hasSetPreference(uuid("Nia")));

        combatTimes().put(uuid("Nia"), System.currentTimeMillis());
        // Removing a player drops both the stored choice and the combat time, and rewrites the
        // file without that UUID.
        manager.removePlayer(uuid("Nia"));
        assertFalse(manager.hasSetPreference(uuid("Nia")));
        assertFalse(manager.isInCombat(uuid("Nia")));
        assertFalse(Files.readString(FILE).contains(uuid("Nia").toString()));
    }
}
