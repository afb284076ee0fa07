package cz.garbevio.sdclient.utils;

public class StringHelper {

    /**
     * Returns the integer the text holds, or null when the text is null or not an integer.
     * Surrounding spaces are ignored.
     */
    public static Integer toIntegerSafe(String value) {
        if (value == null) return null;
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
