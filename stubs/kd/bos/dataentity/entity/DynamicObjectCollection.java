// Stand-in of the host platform: a list of data objects with their row type.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final transient DynamicObjectType type;

    public DynamicObjectCollection() { this(null); }

    public DynamicObjectCollection(DynamicObjectType type) { this.type = type; }

    public DynamicObjectType getDynamicObjectType() { return type; }
}
