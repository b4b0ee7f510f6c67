// Stand-in of the host platform: a data object, its type and a value map.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(DynamicObjectType type) { this.type = type; }

    public DynamicObjectType getDynamicObjectType() { return type; }

    public DynamicObjectType getDataEntityType() { return type; }

    /** The value, else the declared property's default; an unset "x_id" reads the pk of "x" (or "x" itself). */
    public Object get(String key) {
        Object value = values.get(key);
        if (value != null) {
            return value;
        }
        if (key.endsWith("_id")) {
            Object ref = get(key.substring(0, key.length() - 3));
            if (ref != null) {
                return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
            }
        }
        DynamicProperty property = type == null ? null : type.getProperty(key);
        return property == null ? null : property.getDefaultValue();
    }

    public void set(String key, Object value) { values.put(key, value); }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public long getLong(String key) {
        Object value = get(key);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public boolean getBoolean(String key) {
        Object value = get(key);
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public BigDecimal getBigDecimal(String key) {
        Object value = get(key);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public DynamicObjectCollection getDynamicObjectCollection(String key) { return (DynamicObjectCollection) get(key); }

    public Object getPkValue() { return get("id"); }
}
