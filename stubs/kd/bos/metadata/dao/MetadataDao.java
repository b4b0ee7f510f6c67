// Stand-in of the host platform: metadata ids, read from the entity types the host registered.
package kd.bos.metadata.dao;

import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.MetadataServiceHelper;

public class MetadataDao {
    private MetadataDao() { }

    /** The entity's number when it is registered, else null. */
    public static String getIdByNumber(String number, MetaCategory category) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(number);
        return type == null ? null : type.getName();
    }
}
