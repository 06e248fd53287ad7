package text;

/**
 * Text helpers for formatted dates: some locales give month and day names in lower case, and
 * they start a line here.
 */
public final class StringUtils {
    private StringUtils() {}

    /**
     * Upper-cases the first character; null and empty text come back as they are.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
