package app.text;

import java.util.List;

/**
 * String and list helpers that the decompiled code calls under several package names
 * (util, helper, R, app.text); they all point here.
 */
public final class StringConcat {

    private StringConcat() {
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /** The element that stands {@code fromEnd} places from the end: 1 is the last one. */
    public static <T> T getFromEnd(List<T> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }
}
