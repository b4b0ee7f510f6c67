// Stand-in of the host platform: a declared property with its default value.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicProperty {
    private String name;
    private Object defaultValue;

    public DynamicProperty() { }

    public DynamicProperty(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Object getDefaultValue() { return defaultValue; }
}
