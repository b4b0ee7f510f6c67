// Stand-in of the host platform: a named type with its declared properties.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Cloneable {
    private final String name;
    protected DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) { this.name = name; }

    public String getName() { return name; }

    public DataEntityPropertyCollection getProperties() { return properties; }

    public DynamicProperty getProperty(String name) { return properties.get(name); }

    public void addProperty(DynamicProperty property) { properties.put(property.getName(), property); }
}
