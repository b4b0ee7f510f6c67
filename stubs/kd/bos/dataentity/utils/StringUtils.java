// Stand-in of the host platform: string checks.
package kd.bos.dataentity.utils;

public class StringUtils {
    private StringUtils() { }

    public static boolean isEmpty(String value) { return value == null || value.isEmpty(); }

    public static boolean isNotEmpty(String value) { return !isEmpty(value); }

    public static boolean isBlank(String value) { return value == null || value.trim().isEmpty(); }

    public static boolean isNotBlank(Object value) { return value != null && !isBlank(value.toString()); }

    public static boolean equals(String a, String b) { return a == null ? b == null : a.equals(b); }

    public static boolean equalsIgnoreCase(String a, String b) { return a == null ? b == null : a.equalsIgnoreCase(b); }
}
