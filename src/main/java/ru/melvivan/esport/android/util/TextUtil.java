/*
 * Formats counts with Russian plural word forms and formats ticket prices. format reduces the
 * number with the locale's RULE, and a ChoiceFormat built from the locale's LIMITS and the type's
 * VALUES turns the result into a word. Each ChoiceFormat is cached per type and locale pair.
 * msTimeAsText first picks hours, minutes or seconds before calling format. price prefers a given
 * title, falls back to a fixed word for a null or zero price, and otherwise prints digits grouped
 * by spaces.
 */
package ru.melvivan.esport.android.util;

import com.facebook.common.internal.ImmutableMap;

import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import java8.util.function.Function;

import ru.melvivan.esport.android.util.util.StringUtils;

public final class TextUtil {

    public static final Locale LOCALE_RU = Locale.forLanguageTag("RU");
    public static final Locale LOCALE_DEFAULT = LOCALE_RU;

    private static final DecimalFormat PRICE_FORMATTER;
    /**
     * Lower bounds for the choice: 0 picks the first form, 1 the second, 2 to 4 the third, and 5
     * and above the fourth.
     */
    private static final Map<Locale, double[]> LIMITS;
    private static final Map<Locale, Function<Long, Long>> RULE;
    private static final Map<Type, String[]> VALUES;
    private static final Map<Key, ChoiceFormat> CACHE;

    static {

        // Locale.US gives a dot as the decimal separator. The grouping separator is replaced with
        // a space, so 12500 prints as "12 500".
        PRICE_FORMATTER = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols formatSymbols = PRICE_FORMATTER.getDecimalFormatSymbols();
        formatSymbols.setGroupingSeparator(' ');
        PRICE_FORMATTER.setDecimalFormatSymbols(formatSymbols);


        LIMITS = ImmutableMap.of(
                LOCALE_DEFAULT, new double[]{0, 1, 2, 5}
        );

        // Example: 112 % 100 is 12, which falls in 11..14, so 112 is kept and picks the fourth
        // form. 21 becomes 1 and picks the second form, and 23 becomes 3 and picks the third.
        RULE = ImmutableMap.of(
                LOCALE_DEFAULT, count -> (11 <= count % 100 && count % 100 <= 14) ? count : count % 10
        );

        VALUES = ImmutableMap.of(
                Type.HOUR, new String[]{"часов", "час", "часа", "часов"},
                Type.MINUTE, new String[]{"минут", "минуту", "минуты", "минут"},
                Type.SECOND, new String[]{"секунд", "секунду", "секунды", "секунд"},
                Type.VIEWERS, new String[]{"зрителей", "зритель", "зрителя", "зрителей"},
                Type.VIEWS, new String[]{"просмотров", "просмотр", "просмотра", "просмотров"},
                Type.SUBSCRIBERS, new String[]{"подписчиков", "подписчик", "подписчика", "подписчиков"}
        );

        CACHE = new HashMap<>();
    }

    /**
     * Example: 5400000 ms is 5400 s, which is at least 3600, so hours are used. 1.5 rounds to 2,
     * giving "2 часа". Anything under one second is reported as 1 second rather than 0.
     */
    public static String msTimeAsText(long miliseconds, Locale locale) {

        float seconds = miliseconds / 1_000f;

        if (seconds >= 3600) {
            return format(Type.HOUR, Math.round((seconds / 60) / 60), locale);
        } else if (seconds >= 60) {
            return format(Type.MINUTE, Math.round(seconds / 60), locale);
        } else {
            return format(Type.SECOND, seconds < 1f ? 1 : Math.round(seconds), locale);
        }
    }

    /**
     * Builds a ChoiceFormat on first use of each type and locale pair and reuses it afterwards.
     * The second lookup inside the lock covers another thread filling the entry in the meantime.
     */
    private static ChoiceFormat formatter(Type type, Locale locale) {
        Key key = new Key(type, locale);

        ChoiceFormat result = CACHE.get(key);
        if (result == null) {
            synchronized (CACHE) {
                result = CACHE.get(key);
                if (result == null) {
                    result = new ChoiceFormat(LIMITS.get(locale), VALUES.get(type));
                    CACHE.put(key, result);
                }
            }
        }

        return result;
    }

    /**
     * Only locales present in RULE work. For any other locale RULE.get returns null and apply
     * throws NullPointerException.
     */
    public static String format(Type type, long number, Locale locale) {
        // The printed number is the original one; only the choice of word uses the reduced value.
        return number + " " + formatter(type, locale).format(RULE.get(locale).apply(number));
    }

    public static String price(Number fullPrice, String englishTitle) {

        if (StringUtils.hasText(englishTitle)) {
            return englishTitle;
        }

        // intValue truncates, so a price such as 0.5 also counts as zero.
        if (fullPrice == null || fullPrice.intValue() == 0) {
            return "билет";
        }

        // DecimalFormat is not thread-safe, so the shared formatter is used under its own lock.
        // longValue drops any fraction.
        synchronized (PRICE_FORMATTER) {
            return PRICE_FORMATTER.format(fullPrice.longValue()) + "₽";
        }
    }

    public enum Type {HOUR, MINUTE, SECOND, VIEWERS, VIEWS, SUBSCRIBERS}

    /**
     * Cache key pairing a type with a locale. equals and hashCode both use the two fields, so
     * equal pairs find the same entry.
     */
    private static class Key {
        private final Type type;
        private final Locale locale;

        Key(Type type, Locale locale) {
            this.type = type;
            this.locale = locale;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;

            Key key = (Key) o;

            if (type != key.type) return false;
            return locale.equals(key.locale);
        }

        @Override
        public int hashCode() {
            int result = type.hashCode();
            result = 31 * result + locale.hashCode();
            return result;
        }
    }
}
