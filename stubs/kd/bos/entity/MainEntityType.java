// Stand-in of the host platform: a bill's or base data's main entity type.
package kd.bos.entity;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MainEntityType extends EntityType {
    public MainEntityType(String name) { super(name); }

    public void registerSimpleProperty(DynamicProperty property) { addProperty(property); }

    /** A copy whose properties can change without changing this type's. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.properties = new DataEntityPropertyCollection(properties);
        return copy;
    }
}
