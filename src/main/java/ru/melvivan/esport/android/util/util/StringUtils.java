package ru.melvivan.esport.android.util.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when str is not null and holds at least one non-whitespace character, so null, "" and
     * " \t\n" all give false. Serves a String and the text of an input field (an Editable) alike.
     */
    public static boolean hasText(CharSequence str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
