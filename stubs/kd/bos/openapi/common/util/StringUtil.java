// Stand-in of the host platform: string comparison.
package kd.bos.openapi.common.util;

import java.util.Objects;

public class StringUtil {
    private StringUtil() { }

    public static boolean equals(String a, String b) { return Objects.equals(a, b); }
}
