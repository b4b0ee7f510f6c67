// Stand-in of the host platform: a text field.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class TextProp extends DynamicProperty {
    private boolean dbIgnore;

    public TextProp() { }

    public TextProp(String name) { super(name, null); }

    public void setDbIgnore(boolean dbIgnore) { this.dbIgnore = dbIgnore; }
}
