// Stand-in of the host platform: the entity types the host registered.
package kd.bos.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {
    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private MetadataServiceHelper() { }

    public static void register(MainEntityType type) { TYPES.put(type.getName(), type); }

    public static void unregister(String number) { TYPES.remove(number); }

    public static MainEntityType getDataEntityType(String number) { return TYPES.get(number); }
}
