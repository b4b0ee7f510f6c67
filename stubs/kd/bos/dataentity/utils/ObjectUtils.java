// Stand-in of the host platform: object checks.
package kd.bos.dataentity.utils;

public class ObjectUtils {
    private ObjectUtils() { }

    public static boolean isEmpty(Object value) { return value == null || value.toString().isEmpty(); }
}
