// Stand-in of the host platform: a query condition ("=" or "in").
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() { return property; }

    public String getCp() { return cp; }

    public Object getValue() { return value; }

    public QFilter[] toArray() { return new QFilter[] { this }; }

    /** Whether a row meets the condition; values compare by their text, so 7 and 7L are one id. */
    public boolean test(DynamicObject row) {
        String actual = row.getString(property);
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
            return values.stream().anyMatch(v -> String.valueOf(v).equals(actual));
        }
        if ("=".equals(cp)) {
            return String.valueOf(value).equals(actual);
        }
        // Any operator other than "in" or "=" throws here in this stub, unlike the platform's
        // QFilter, which also accepts comparisons such as ">", "<" and "like".
        throw new UnsupportedOperationException(cp);
    }
}
