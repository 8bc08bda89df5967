package dev.jalteVik.util;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Set;

/**
 * Normalizes chat text for the repeat check and the bad-words filter. The word list and the chat
 * line go through the same steps, so a word matches however it was disguised.
 */
public final class BadWordFilter {

    // Cyrillic and Greek letters that look Latin, each at the same index as the Latin letter it imitates.
    private static final String LOOKALIKES = "аеорсухіјѕһԁАВЕЅІЈКМНОРСТХУαβεικνορτυχΑΒΕΖΗΙΚΜΝΟΡΤΥΧ";
    private static final String LATIN = "aeopcyxijshdABESIJKMHOPCTXYabeikvoptuxABEZHIKMNOPTYX";

    private BadWordFilter() {
    }

    /**
     * Normalizes a message for the repeat check. Each step runs only when its flag is set.
     */
    public static String normalizeSpam(String text, boolean ignoreColor, boolean ignoreSpaces, boolean ignoreCase) {
        String s = ignoreColor ? MessageUtils.stripColor(text) : text;
        if (ignoreSpaces) s = MessageUtils.normalizeSpaces(s);
        return ignoreCase ? s.toLowerCase(Locale.ROOT) : s;
    }

    /**
     * Normalizes a message or a listed word for the bad-words filter: the spam steps, and with
     * lookalikes each lookalike letter first becomes the plain letter it imitates.
     */
    public static String normalizeBadWord(String text, boolean ignoreColor, boolean ignoreSpaces, boolean ignoreCase,
                                          boolean lookalikes) {
        return normalizeSpam(lookalikes ? replaceLookalikes(text) : text, ignoreColor, ignoreSpaces, ignoreCase);
    }

    /**
     * @return true when any of the normalized words occurs in the normalized text.
     */
    public static boolean contains(String normalizedText, Set<String> normalizedWords) {
        for (String word : normalizedWords) {
            if (normalizedText.contains(word)) return true;
        }
        return false;
    }

    private static String replaceLookalikes(String text) {
        // NFKD splits an accented letter into its base letter and marks, which are then dropped,
        // and turns full-width letters into plain ones.
        String s = Normalizer.normalize(text, Normalizer.Form.NFKD).replaceAll("\\p{M}", "");
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            int i = LOOKALIKES.indexOf(c);
            out.append(i >= 0 ? LATIN.charAt(i) : c);
        }
        return out.toString();
    }
}
