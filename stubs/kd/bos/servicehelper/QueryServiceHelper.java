// Stand-in of the host platform: queries over the rows the host keeps in memory per entity.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {
    private static final Map<String, DynamicObjectCollection> ROWS = new ConcurrentHashMap<>();

    private QueryServiceHelper() { }

    public static void setRows(String entityName, DynamicObjectCollection rows) { ROWS.put(entityName, rows); }

    /** The rows that meet every filter, whole (the fields are not narrowed). */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = ROWS.getOrDefault(entityName, new DynamicObjectCollection());
        DynamicObjectCollection result = new DynamicObjectCollection(rows.getDynamicObjectType());
        for (DynamicObject row : rows) {
            boolean match = true;
            for (QFilter filter : filters == null ? new QFilter[0] : filters) {
                match &= filter.test(row);
            }
            if (match) {
                result.add(row);
            }
        }
        return result;
    }

    public static boolean exists(String entityName, QFilter[] filters) { return !query(entityName, "id", filters).isEmpty(); }
}
