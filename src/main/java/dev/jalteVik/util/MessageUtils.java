/*
 * Turns configuration strings into Adventure components and into plain text. Placeholders written
 * as %key% are substituted first, then the string is parsed as MiniMessage if it contains any
 * angle-bracket tag, otherwise as legacy ampersand color codes. The strip and normalize helpers
 * produce plain text.
 */
package dev.jalteVik.util;

import java.util.Map;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class MessageUtils {

    private static final Pattern MINI_MESSAGE = Pattern.compile("<[^>]+>");
    private static final MiniMessage MINI = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacyAmpersand();

    private MessageUtils() {
    }

    public static Component parse(String input) {
        if (input == null || input.isEmpty()) return Component.empty();

        // Any <...> sequence selects MiniMessage, so a string mixing tags and ampersand codes is
        // handled only by MiniMessage.
        if (MINI_MESSAGE.matcher(input).find()) {
            return MINI.deserialize(input);
        }

        return LEGACY.deserialize(input);
    }

    public static Component parse(String input, Map<String, String> placeholders) {
        return parse(replace(input, placeholders));
    }

    public static String replace(String input, Map<String, String> placeholders) {
        if (input == null || placeholders == null || placeholders.isEmpty()) return input;

        String result = input;

        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Substitutions run in map iteration order, so a value that itself contains %other%
            // may be replaced again by a later entry.
            result = result.replace("%" + entry.getKey() + "%", entry.getValue());
        }

        return result;
    }

    public static String stripColor(String input) {
        if (input == null) return "";

        String s = input;

        // Removes tags, then &#rrggbb hex colors, then single section-sign or ampersand color and
        // format codes.
        s = s.replaceAll("<[^>]*>", "");
        s = s.replaceAll("&#[0-9a-fA-F]{6}", "");
        s = s.replaceAll("[§&][0-9a-fk-orK-OR]", "");

        s = s.replaceAll("&[0-9a-fk-orK-OR]", "");

        return s;
    }

    public static String normalizeSpaces(String input) {
        if (input == null) return "";
        // Trims and collapses each whitespace run to one space, so "  a \t b " becomes "a b".
        return input.trim().replaceAll("\\s+", " ");
    }
}
