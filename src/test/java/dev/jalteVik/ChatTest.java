/*
 * Drives chat through the test server and checks what each chat check lets through, what it tells
 * the player and staff, and what it records. Each test writes its settings into config.yml before
 * start, a console reload or a restart. It then reads the results from player messages, server
 * output and the plugin's PlayerData for the player. server.chat returns true when a line went
 * through and false when it was cancelled.
 */
package dev.jalteVik;

import dev.jalteVik.model.PlayerData;

import java.util.List;

import org.junit.jupiter.api.Test;

import standin.StandInPlayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The chat checks, each through players chatting in the stand-in server.
 */
class ChatTest extends ServerTest {

    @Test
    void aLineInsideTheCooldownIsCancelled() throws Exception {
        // A 60-second cooldown leaves no chance for the second line to fall outside it while the
        // test runs.
        start("spam.cooldown-seconds", 60);
        StandInPlayer alex = server.join("Alex");
        assertTrue(server.chat("Alex", "hello"));
        assertFalse(server.chat("Alex", "something else"));
        assertEquals("[GbnaGuard] Please wait before sending another message.", last(alex));
    }

    @Test
    void aRepeatDifferingInColourSpacingOrCaseIsBlockedAndFlagged() throws Exception {
        // Flood is off so that only the repeat check can block the second line.
        start("spam.flood.enabled", false);
        StandInPlayer alex = server.join("Alex");
        assertTrue(server.chat("Alex", "hello world"));
        // Stripping the colour code, collapsing the spaces and lowering the case turns this into
        // "hello world", the line just sent.
        assertFalse(server.chat("Alex", "&cHello   WORLD"));
        assertEquals("[GbnaGuard] Please don't repeat the same message.", last(alex));
        PlayerData data = data(alex);
        assertEquals(1, data.getSpamFlags());
        // History keeps the line as typed, not in its normalized form, and marks it as blocked.
        PlayerData.ChatEntry newest = data.getHistory().peekLast();
        assertEquals("&cHello   WORLD", newest.getMessage());
        assertTrue(newest.isBlocked());
        // With the spacing step off, extra spaces make another line.
        configure("spam.ignore-extra-spaces", false);
        // configure only rewrites the file; the reload makes the running plugin read it.
        server.console("chatmoderation reload");
        assertTrue(server.chat("Alex", "hello  world"));
    }

    @Test
    void floodsMuteForLongerEachTimeUpToTheMaximum() throws Exception {
        // Within the 10-second window the third line trips the flood check. Mutes start at 1
        // second and stop growing at 3.
        start("spam.flood.window-seconds", 10, "spam.flood.mute-base-seconds", 1, "spam.flood.mute-max-seconds", 3);
        StandInPlayer alex = server.join("Alex");
        StandInPlayer staff = server.join("Staff", "chatmoderation.notify");
        assertTrue(server.chat("Alex", "one"));
        assertTrue(server.chat("Alex", "two"));
        assertFalse(server.chat("Alex", "three"));
        assertEquals("[GbnaGuard] You are sending messages too fast. You are muted for 1 seconds.", last(alex));
        assertEquals("[GbnaGuard] Alex was muted for 1s for flooding.", last(staff));
        // A line sent during the mute is blocked with the time left and adds no flag, so three
        // floods give the three flags checked below.
        assertFalse(server.chat("Alex", "four"));
        assertEquals("[GbnaGuard] You are muted for 1 more seconds.", last(alex));
        // Waiting past the 1-second mute lets Alex chat again, but the earlier lines are still
        // inside the 10-second window. So the next line floods again, this time with a 2-second
        // mute.
        server.waitSeconds(1.1);
        assertFalse(server.chat("Alex", "five"));
        assertTrue(last(alex).endsWith("muted for 2 seconds."), last(alex));
        // After the 2-second mute the next flood would be longer again, but the mute stops at the
        // 3-second maximum.
        server.waitSeconds(2.1);
        assertFalse(server.chat("Alex", "six"));
        assertTrue(last(alex).endsWith("muted for 3 seconds."), last(alex));
        assertEquals(3, data(alex).getSpamFlags());
    }

    @Test
    void hiddenBadWordsAreBlockedAndCleanLinesPass() throws Exception {
        // Flood is off so the quick run of lines is judged by the bad-words filter alone.
        start("spam.flood.enabled", false);
        StandInPlayer alex = server.join("Alex");
        // A colour code, extra spaces, capitals, and a Cyrillic "а" and "і".
        for (String line : List.of("what the h&ce&4ck", "just SHUT    up", "DARN it", "oh frіck", "dаrn")) {
            assertFalse(server.chat("Alex", line), line);
            assertEquals("[GbnaGuard] Your message contains a blocked word.", last(alex));
        }
        assertTrue(server.chat("Alex", "have a nice day"));
        // Each of the five blocked lines adds one bad-word flag; the clean line adds none.
        assertEquals(5, data(alex).getBadWordFlags());
        // Without anti-bypass the words are still matched, in the text as typed.
        restart("badwords.anti-bypass.enabled", false);
        // A restart brings up a new server with nobody online, so Alex has to join again.
        server.join("Alex");
        assertFalse(server.chat("Alex", "oh darn"));
        // Without anti-bypass the case is not folded, so the capitals no longer match the listed
        // word.
        assertTrue(server.chat("Alex", "DARN it"));
    }

    @Test
    void bypassPermissionsSkipTheirChecksOnly() throws Exception {
        start();
        server.join("Sam", "chatmoderation.bypass.spam");
        server.join("Kim", "chatmoderation.bypass.badwords");
        // Sam skips the spam checks, so four identical lines all pass, yet the bad-words filter
        // still blocks "heck".
        for (int i = 0; i < 4; i++) assertTrue(server.chat("Sam", "same line"));
        assertFalse(server.chat("Sam", "heck"));
        // Kim skips the bad-words filter, but the repeat check still catches the same line sent
        // twice.
        assertTrue(server.chat("Kim", "heck"));
        assertFalse(server.chat("Kim", "heck"));
    }

    @Test
    void staffAreToldAndLimitCommandsRunAtMaxFlags() throws Exception {
        // With flood off, each repeated "hi" is one spam flag, and the limit is two flags. The
        // limit command uses three placeholders.
        start("spam.max-flags", 2, "spam.flood.enabled", false,
                "spam.commands", List.of("kick %player% %player_name% spammed %spam_flags% times"));
        StandInPlayer staff = server.join("Staff", "chatmoderation.notify");
        StandInPlayer bob = server.join("Bob");
        server.join("Alex");
        server.chat("Alex", "hi");
        server.chat("Alex", "hi");
        // The second "hi" is the first repeat. Staff get the notice and a sound, and no limit
        // command has run yet.
        assertEquals("[GbnaGuard] Alex was flagged for spam (1/2).", last(staff));
        assertTrue(server.output().contains("[sound for Staff] ENTITY_EXPERIENCE_ORB_PICKUP 1.0 1.0"));
        assertFalse(server.output().stream().anyMatch(line -> line.startsWith("[console ran]")));
        server.chat("Alex", "hi");
        // The third "hi" brings the count to the limit of 2, so the command runs from the console
        // with every placeholder filled.
        assertEquals("[GbnaGuard] Alex reached the spam limit with 2 flags.", last(staff));
        assertTrue(server.output().contains("[console ran] kick Alex Alex spammed 2 times"));
        // Bob lacks the notify permission, so he is told nothing.
        assertTrue(bob.messages().isEmpty());

        // With player-execute on, the command runs as the flagged player. It runs again at 3
        // flags, which is past the limit.
        configure("notifications.player-execute", true);
        server.console("chatmoderation reload");
        server.chat("Alex", "hi");
        assertTrue(server.output().contains("[Alex ran] kick Alex Alex spammed 3 times"));
    }
}
