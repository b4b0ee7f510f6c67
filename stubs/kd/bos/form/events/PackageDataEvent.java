// Stand-in of the host platform: a list cell being formatted.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {
    private final DynamicObject rowData;
    private Object formatValue;

    public PackageDataEvent(Object column, DynamicObject rowData, Object formatValue) {
        super(column);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() { return rowData; }

    public Object getFormatValue() { return formatValue; }

    public void setFormatValue(Object formatValue) { this.formatValue = formatValue; }
}
