/*
 * Tests the rules the jobs rest on directly: how config durations become ticks, what each
 * normalization flag does, and how message text becomes a component.
 */
package dev.jalteVik;

import dev.jalteVik.config.PluginConfig;
import dev.jalteVik.util.BadWordFilter;
import dev.jalteVik.util.MessageUtils;

import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The rules the jobs rest on: duration units, the normalization steps and message parsing.
 */
class RulesTest extends ServerTest {

    /**
     * Ticks are interval × seconds per unit × 20, so 2 minutes gives 2 × 60 × 20 = 2400. WEEKS is
     * not read as a unit, so 2 falls back to hours: 2 × 3600 × 20 = 144000.
     */
    @ParameterizedTest
    @CsvSource({"2, SECONDS, 40", "2, minutes, 2400", "1, Days, 1728000", "2, WEEKS, 144000", "0, HOURS, 0"})
    void durationsReadTheirUnitAndFallBackToHours(long interval, String unit, long ticks) throws Exception {
        start("flags.auto-reset.interval", interval, "flags.auto-reset.unit", unit,
                "flags.history-auto-reset.interval", interval, "flags.history-auto-reset.unit", unit);
        PluginConfig config = JalteVik.getInstance().getPluginConfig();
        assertEquals(ticks, config.getAutoResetTicks());
        // An interval of 0 turns the timers off.
        assertEquals(interval > 0, config.isAutoResetEnabled());
        assertEquals(interval > 0, config.isHistoryAutoResetEnabled());
        // The history timer is never shorter than 1 tick, so an interval of 0 gives 1.
        assertEquals(Math.max(1, ticks), config.getHistoryAutoResetTicks());
    }

    @Test
    void eachNormalizationStepRunsOnlyWhenSet() {
        String line = " &cHeLLo   WORLD ";
        assertEquals(line, BadWordFilter.normalizeSpam(line, false, false, false));
        assertEquals(" HeLLo   WORLD ", BadWordFilter.normalizeSpam(line, true, false, false));
        // Collapsing the spaces also trims both ends.
        assertEquals("&cHeLLo WORLD", BadWordFilter.normalizeSpam(line, false, true, false));
        assertEquals(" &chello   world ", BadWordFilter.normalizeSpam(line, false, false, true));
        assertEquals("hello world", BadWordFilter.normalizeSpam(line, true, true, true));

        // Cyrillic, Greek, accented and full-width letters.
        String disguised = "НЕСК ΗΕСΚ héck ｈｅｃｋ";
        // Without lookalikes these letters stay as they are, since the colour and space steps find
        // nothing to change.
        assertEquals(disguised, BadWordFilter.normalizeBadWord(disguised, true, true, false, false));
        // Cyrillic and Greek letters map to Latin, é loses its accent, and full-width letters
        // become plain ones. Case is kept because that flag is off.
        assertEquals("HECK HECK heck heck", BadWordFilter.normalizeBadWord(disguised, true, true, false, true));
        assertTrue(BadWordFilter.contains("oh heck no", Set.of("darn", "heck")));
        // Matching is by substring, and neither listed word occurs in this line.
        assertFalse(BadWordFilter.contains("oh check", Set.of("darn", "hek")));
    }

    @Test
    void messagesReadAmpersandCodesOrMiniMessage() {
        LegacyComponentSerializer section = LegacyComponentSerializer.legacySection();
        // The & codes become section-sign codes.
        assertEquals("§cRed §lbold", section.serialize(MessageUtils.parse("&cRed &lbold", Map.of())));
        // Any tag makes the whole line MiniMessage, and its & codes stay text.
        assertEquals("§aAlex &cjoined", section.serialize(MessageUtils.parse("<green>%player% &cjoined</green>",
                Map.of("player", "Alex"))));
        // An empty string gives an empty component.
        assertEquals(Component.empty(), MessageUtils.parse(""));
    }
}
