/*
 * Runs the plugin end to end through ConsoleServer, with a fresh temporary folder for each test,
 * by feeding it console lines and comparing the captured UTF-8 output. restart stops the server so
 * its plugin is disabled, edits config.yml and builds a new server on the same folder. That lets
 * tests change settings or check what survives a restart. run ticks after each line, so tasks
 * scheduled for the next tick show up in its result.
 */
package com.lorravel.nametagban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

class NametagBanPluginTest {

    /**
     * A regex, so callers use matches(): a one-hour ban reads 1h 0m 0s, or 59m 59s if a second
     * passed before the check.
     */
    private static final String LEFT = "Tempo restante: (59m 59s|1h 0m 0s)\n";

    @TempDir
    Path folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private ConsoleServer server;

    @BeforeEach
    void start() throws Exception {
        restart();
    }

    // A new server on the same folder, after these config.yml edits.
    private void restart(String... settings) throws Exception {
        if (server != null) server.stop();
        for (String setting : settings) {
            // Each setting replaces its key's whole line, because .* stops at the line end; for
            // example, ban-duration-minutes: 90 overwrites ban-duration-minutes: 60. The key is
            // used as an unquoted regex.
            Files.writeString(file("config.yml"),
                    Files.readString(file("config.yml")).replaceAll(setting.split(":")[0] + ":.*", setting));
        }
        server = new ConsoleServer(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
        server.load(getClass().getClassLoader());
    }

    private Path file(String name) {
        return folder.resolve("plugins/NametagBan/" + name);
    }

    // Each line and a tick, as the console runs them.
    private String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.handle(line);
            server.tick();
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startWritesConfigAndRegistersCommand() throws Exception {
        assertTrue(Files.readString(file("config.yml")).contains("ban-duration-minutes: 60"));
        assertEquals("§aSteve não está banido por este plugin.\n", run("nametagban check Steve"));
    }

    @Test
    void killBroadcastsAtOnceAndKicksOnNextTick() {
        // handle without a tick prints the broadcast at once. The kick waits for the tick that
        // run("") adds, and the empty line itself prints nothing.
        server.handle("kill Steve animal Mimosa");
        assertEquals("[Broadcast] §eSteve foi banido por 1h 0m 0s por matar Mimosa.\n",
                output.toString(StandardCharsets.UTF_8));
        assertEquals("Steve was kicked: §cVocê foi banido por 1h 0m 0s por matar Mimosa.\n", run(""));
    }

    @Test
    void bannedLoginIsRefusedWithTimeLeft() {
        run("kill Steve animal Mimosa");
        assertTrue(run("join Steve").matches("Steve could not join: §cVocê está banido temporariamente. " + LEFT));
        assertEquals("Alex joined the game\n", run("join Alex"));
    }

    @Test
    void unbanLetsThePlayerJoin() {
        run("kill Steve animal Mimosa");
        assertEquals("§aBan removido de Steve.\nSteve joined the game\n", run("nametagban unban Steve", "join Steve"));
        assertEquals("§cSteve não está banido por este plugin.\n", run("nametagban unban Steve"));
    }

    @Test
    void checkGivesTimeLeft() {
        run("kill Steve animal Mimosa");
        assertTrue(run("nametagban check Steve").matches("§eSteve está banido. " + LEFT));
    }

    @Test
    void bansSurviveRestartPastAKeyThatIsNoUuid() throws Exception {
        run("kill Steve animal Mimosa");
        server.stop();
        // Every { in the saved file gains a no-uuid: 1 entry, a key that is not a UUID, and the
        // ban must still load after the restart.
        Files.writeString(file("banned-players.yml"), Files.readString(file("banned-players.yml")).replace("{", "{no-uuid: 1, "));
        restart();
        assertTrue(run("nametagban check Steve").matches("§eSteve está banido. " + LEFT));
    }

    @Test
    void noBanWithoutNameKillerOrAnimalOrForBypass() {
        // Each line must print nothing: an animal with no name, no killer, an opped killer who
        // holds every permission, and a monster under the default config.
        assertEquals("", run("op Admin", "kill Steve animal", "kill - animal Mimosa", "kill Admin animal Mimosa",
                "kill Steve monster Zumbi"));
    }

    @Test
    void editedConfigIsKeptAndObeyed() throws Exception {
        // 90 minutes shows as 1h 30m 0s. With broadcasts off, only the kick line is printed, and
        // turning off only-passive-animals lets a monster kill count.
        restart("only-passive-animals: false", "ban-duration-minutes: 90", "broadcast-on-ban: false");
        assertEquals("Steve was kicked: §cVocê foi banido por 1h 30m 0s por matar Zumbi.\n", run("kill Steve monster Zumbi"));
    }

    @Test
    void expiredBanIsNoBanAndLeavesTheFile() throws Exception {
        restart("ban-duration-minutes: 0");
        run("kill Steve animal Mimosa");
        assertEquals("§aSteve não está banido por este plugin.\n", run("nametagban check Steve"));
        assertEquals("{}\n", Files.readString(file("banned-players.yml")));
    }

    @Test
    void usageForMissingSubcommandOrPlayer() {
        // Each of the four lines must print one usage line; splitting on §eUso and subtracting one
        // counts its occurrences.
        assertEquals(4, run("nametagban", "nametagban x", "nametagban unban", "nametagban check").split("§eUso").length - 1);
    }

    @Test
    void formatDurationLeavesOutLeadingZeroUnits() {
        // 3725000 ms is 3725 s: 3600 s gives 1h, 120 s gives 2m, and 5 s remain.
        assertEquals("1h 2m 5s", BanManager.formatDuration(3725000));
        assertEquals("1m 5s", BanManager.formatDuration(65000));
        assertEquals("1h 0m 0s", BanManager.formatDuration(3600000));
        assertEquals("0s", BanManager.formatDuration(-1));
    }
}
