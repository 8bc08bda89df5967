/*
 * Runs the two commands and the flag menus the way the console, staff with permissions and plain
 * players would use them. It checks replies, saved data, tab completion, and what each menu slot
 * shows and does. server.show renders a menu as text lines of slot, material and name, and
 * server.click presses a slot as a player would.
 */
package dev.jalteVik;

import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * /chatmoderation and /chatflags with its menus, as staff, players and the console use them.
 */
class CommandTest extends ServerTest {

    @Test
    void reloadAppliesAChangedConfig() throws Exception {
        // Bad words are switched off on disk, and after the reload "heck" goes through.
        start();
        server.join("Alex");
        configure("features.bad-words", false);
        server.console("chatmoderation reload");
        assertTrue(server.output().contains("[console] [GbnaGuard] Configuration reloaded."));
        assertTrue(server.chat("Alex", "heck"));
    }

    @Test
    void resetFlagsClearsCountsAndMutesAndSaves() throws Exception {
        start();
        // The * permission gives Staff every permission the commands check.
        StandInPlayer staff = server.join("Staff", "*");
        StandInPlayer bob = server.join("Bob");
        StandInPlayer alex = server.join("Alex");
        server.chat("Alex", "a");
        // The repeated "a" earns Alex one spam flag.
        server.chat("Alex", "a");
        // The name is typed in lower case, yet the reply names Alex.
        server.command("Staff", "chatmoderation resetflags alex");
        assertEquals("[GbnaGuard] Flags of Alex were reset.", last(staff));
        assertEquals(0, data(alex).getSpamFlags());
        // The reset is written to data.yml at once. The default of -1 tells a missing key apart
        // from a saved 0.
        assertEquals(0, YamlConfiguration.loadConfiguration(dataFile("data.yml"))
                .getInt("players." + alex.getUniqueId() + ".spam-flags", -1));

        // The third of these quick lines is blocked. The line sent after the reset passes, so
        // resetting all also lifts that block.
        server.chat("Alex", "b");
        server.chat("Alex", "c");
        assertFalse(server.chat("Alex", "d"));
        server.command("Staff", "chatmoderation resetflags all");
        assertEquals("[GbnaGuard] Flags of all players were reset.", last(staff));
        assertEquals(0, data(alex).getSpamFlags());
        assertTrue(server.chat("Alex", "free again"));

        // A missing argument and an unknown subcommand each get their own usage line. An unknown
        // name reports no flags instead of failing.
        server.command("Staff", "chatmoderation resetflags");
        assertEquals("[GbnaGuard] Usage: /chatmoderation resetflags player|all", last(staff));
        server.command("Staff", "chatmoderation resetflags Nobody");
        assertEquals("[GbnaGuard] Nobody has no flags.", last(staff));
        server.command("Staff", "chatmoderation frobnicate");
        assertEquals("[GbnaGuard] Usage: /chatmoderation reload, or /chatmoderation resetflags player|all", last(staff));
        // Bob lacks the admin permission, so he gets a refusal and no completions.
        server.command("Bob", "chatmoderation resetflags all");
        assertEquals("[GbnaGuard] You don't have permission to do that.", last(bob));
        // Completion matches the typed prefix regardless of case, so "a" offers both "all" and
        // "Alex".
        assertEquals(List.of("reload", "resetflags"), server.tab("Staff", "chatmoderation re"));
        assertEquals(List.of("all", "Alex"), server.tab("Staff", "chatmoderation resetflags a"));
        assertEquals(List.of(), server.tab("Bob", "chatmoderation "));
    }

    @Test
    void chatFlagsListsMostFlagsFirstOnPagesOf45() throws Exception {
        // 46 flagged players stored in data.yml; player 7 has the most flags.
        YamlConfiguration data = new YamlConfiguration();
        // nameUUIDFromBytes gives each player the same UUID on every run. The file is saved before
        // start so that the plugin loads these counts when it is enabled.
        for (int i = 0; i < 46; i++) {
            String key = "players." + UUID.nameUUIDFromBytes(("p" + i).getBytes()) + ".";
            data.set(key + "name", "Player" + i);
            data.set(key + "spam-flags", i == 7 ? 9 : 1);
        }
        data.save(dataFile("data.yml"));
        start();
        StandInPlayer bob = server.join("Bob");
        server.join("Staff", "chatmoderation.admin");
        server.command("Staff", "chatflags");
        String page1 = server.show("Staff");
        // Sorting by flags puts Player7, with 9, in slot 0, ahead of the players with 1 flag each.
        assertTrue(page1.startsWith("Chat Flags - Page 1\n  0: PLAYER_HEAD of null \"Player7\" | Spam flags: 9"), page1);
        assertTrue(page1.contains("53: ARROW \"Next page\""));
        // The 46 players fill the 45 head slots of page 1 and leave one for page 2, whose other
        // slots hold filler panes. Slot 53 goes forward and slot 45 goes back.
        server.click("Staff", 53);
        String page2 = server.show("Staff");
        assertTrue(page2.startsWith("Chat Flags - Page 2\n  0: PLAYER_HEAD"), page2);
        assertTrue(page2.contains("1: GRAY_STAINED_GLASS_PANE"));
        assertTrue(page2.contains("45: ARROW \"Previous page\""));

        // The console is refused the menu and Bob lacks the admin permission. With gui.enabled
        // off, even Staff is told the menus are off.
        server.console("chatflags");
        assertTrue(server.output().contains("[console] [GbnaGuard] Only players can open the menu."));
        server.command("Bob", "chatflags");
        assertEquals("[GbnaGuard] You don't have permission to do that.", last(bob));
        configure("gui.enabled", false);
        server.console("chatmoderation reload");
        server.command("Staff", "chatflags");
        assertTrue(server.output().contains("[to Staff] [GbnaGuard] The menus are turned off."));
    }

    @Test
    void detailsButtonsRunCommandsAndChangeTheCounts() throws Exception {
        // Flood is off, so the three quick "hi" lines count as two repeat flags and "heck" as one
        // bad-word flag.
        start("spam.flood.enabled", false);
        StandInPlayer staff = server.join("Staff", "*");
        server.join("Alex");
        for (String line : List.of("hi", "hi", "hi", "heck")) server.chat("Alex", line);
        server.command("Staff", "chatflags");
        // Alex is the only flagged player, so slot 0 holds his head and opens his details.
        server.click("Staff", 0);
        assertTrue(server.show("Staff").contains("4: PLAYER_HEAD of Alex \"Alex\" | Spam flags: 2 | Bad-word flags: 1"));
        // Slot 10 runs the mute command from the console and confirms it to staff.
        server.click("Staff", 10);
        assertTrue(server.output().contains("[console ran] mute Alex Chat abuse"));
        assertEquals("[GbnaGuard] Alex was muted.", last(staff));
        // Slot 15 clears only the bad-word count.
        server.click("Staff", 15);
        assertTrue(server.show("Staff").contains("Spam flags: 2 | Bad-word flags: 0"));
        // The new bad word gives a flag to keep, so slot 14 can be seen clearing the spam count
        // alone.
        server.chat("Alex", "darn");
        server.click("Staff", 14);
        assertTrue(server.show("Staff").contains("Spam flags: 0 | Bad-word flags: 1"));
        // Slot 16 clears both counts.
        server.click("Staff", 16);
        assertTrue(server.show("Staff").contains("Spam flags: 0 | Bad-word flags: 0"));
        assertEquals("[GbnaGuard] All flags of Alex were reset.", last(staff));
    }

    @Test
    void historyShowsNewestFirstWithBlockedLinesAndGoesBack() throws Exception {
        start();
        server.join("Staff", "*");
        server.join("Alex");
        // The second "first" is a repeat, so it is blocked and kept in the history.
        for (String line : List.of("first", "first", "second")) server.chat("Alex", line);
        server.command("Staff", "chatflags");
        server.click("Staff", 0);
        // Slot 13 of the details menu opens the history.
        server.click("Staff", 13);
        String history = server.show("Staff");
        assertTrue(history.startsWith("History: Alex - Page 1\n"), history);
        // Entries run newest first, each prefixed with a two-digit hour and minute. A blocked
        // entry shows as redstone with a Blocked line.
        assertTrue(history.matches("(?s).*\n  0: PAPER \"\\[\\d\\d:\\d\\d] second\"\n  1: REDSTONE \"\\[\\d\\d:\\d\\d] first\" \\| Blocked"
                + "\n  2: PAPER \"\\[\\d\\d:\\d\\d] first\"\n.*"), history);
        // The summary counts the 3 lines: 2 allowed and 1 blocked.
        assertTrue(history.contains("49: BOOK \"Summary\" | Total: 3 | Allowed: 2 | Blocked: 1"));
        // Slot 51 goes back to the player's details menu.
        server.click("Staff", 51);
        assertEquals("[Staff opens] Details: Alex", server.output().get(server.output().size() - 1));
    }
}
