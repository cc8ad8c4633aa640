package com.zendelio.noaaweatherfree.utils;

public class StringParser {

    /**
     * Upper-cases the first letter of each word and lower-cases the rest: "NEW YORK" gives
     * "New York".
     */
    public static String capitalize(String text) {
        StringBuilder result = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            result.append(wordStart ? Character.toUpperCase(c) : Character.toLowerCase(c));
            wordStart = Character.isWhitespace(c);
        }
        return result.toString();
    }

    /**
     * Upper-cases the first letter only and lower-cases the rest: "NEW YORK" gives "New york".
     */
    public static String firstLetterCaps(String text) {
        return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
    }
}
