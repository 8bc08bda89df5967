/*
 * Checks enabling, the reset timers, and whether flag counts survive a restart. Where the saved
 * form matters, it reads data.yml directly.
 */
package dev.jalteVik;

import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Enabling, timers, and the flag counts kept across restarts.
 */
class LifecycleTest extends ServerTest {

    @Test
    void enableWritesTheFilesAndStopSavesTheCounts() throws Exception {
        start();
        // Enabling copies each shipped file into the data folder.
        for (String name : new String[] {"config.yml", "messages.yml", "gui.yml", "badwords.yml"}) {
            assertTrue(dataFile(name).isFile(), name);
        }
        assertTrue(server.output().contains("[GbnaGuard] GbnaGuard enabled."));
        StandInPlayer alex = server.join("Alex");
        server.chat("Alex", "heck");
        // Stopping saves the counts. server is cleared so the after-each step does not stop it a
        // second time.
        server.stop();
        server = null;
        YamlConfiguration data = YamlConfiguration.loadConfiguration(dataFile("data.yml"));
        assertEquals("Alex", data.getString("players." + alex.getUniqueId() + ".name"));
        assertEquals(1, data.getInt("players." + alex.getUniqueId() + ".badword-flags"));
    }

    @Test
    void timersClearFlagsAndThenHistory() throws Exception {
        // Flags reset after 1 second and history after 2. The unit is read in either case.
        start("flags.auto-reset.interval", 1, "flags.auto-reset.unit", "seconds",
                "flags.history-auto-reset.interval", 2, "flags.history-auto-reset.unit", "SECONDS");
        StandInPlayer staff = server.join("Staff", "chatmoderation.notify");
        StandInPlayer alex = server.join("Alex");
        server.chat("Alex", "hi");
        server.chat("Alex", "hi");
        // Past 1 second the flags are gone, but both lines of history remain.
        server.waitSeconds(1.1);
        assertEquals("[GbnaGuard] All flags were reset automatically.", last(staff));
        assertFalse(data(alex).hasFlags());
        assertEquals(2, data(alex).historySize());
        // One more second passes the 2-second history timer.
        server.waitSeconds(1);
        assertEquals(0, data(alex).historySize());
    }

    @Test
    void countsComeBackAfterARestartUnlessResetOrNotSaved() throws Exception {
        start();
        StandInPlayer alex = server.join("Alex");
        server.chat("Alex", "heck");
        restart();
        assertEquals(1, data(alex).getBadWordFlags());
        // With reset-on-restart on, the stored count is dropped, so the plugin keeps no record of
        // Alex.
        restart("flags.reset-on-restart", true);
        assertNull(data(alex));

        // The file keeps earlier settings, so reset-on-restart has to be set back to false. With
        // save-data off, the new flag is never written.
        restart("flags.reset-on-restart", false, "flags.save-data", false);
        server.join("Alex");
        server.chat("Alex", "heck");
        restart();
        assertNull(data(alex));
        assertFalse(Files.readString(dataFile("data.yml").toPath()).contains("Alex"));
    }
}
