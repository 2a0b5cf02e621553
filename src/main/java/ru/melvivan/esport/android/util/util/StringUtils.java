package ru.melvivan.esport.android.util.util;

import android.text.Editable;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True when str is not null and holds at least one non-whitespace character, so null, "" and
     * " \t\n" all give false.
     */
    public static boolean hasText(String str) {
        return containsText(str);
    }

    /**
     * Same test for the text of an input field, e.g. EditText.getText().
     */
    public static boolean hasText(Editable text) {
        return containsText(text);
    }

    private static boolean containsText(CharSequence str) {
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
