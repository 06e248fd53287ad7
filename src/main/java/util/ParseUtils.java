package util;

/**
 * Lenient number parsing for ids that arrive as text (push payloads, deep-link paths), where a
 * missing or malformed value must fall back to a default instead of throwing.
 */
public final class ParseUtils {
    private ParseUtils() {}

    /**
     * Parses a decimal int; null, empty or unparsable text gives defaultValue.
     */
    public static int parseInt(String text, int defaultValue) {
        if (text == null)
            return defaultValue;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
