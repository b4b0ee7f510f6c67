// Stand-in of the host platform: a form's data model over one data object and its entries.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class AbstractFormDataModel {
    private final DynamicObject dataEntity;

    public AbstractFormDataModel(DynamicObject dataEntity) { this.dataEntity = dataEntity; }

    public DynamicObject getDataEntity() { return dataEntity; }

    public Object getValue(String key) { return dataEntity.get(key); }

    public Object getValue(String key, int row) { return entryOf(key).get(row).get(key); }

    /**
     * This stub only stores the value in the data object, unlike the platform's data model, which
     * also raises the property-changed event to the form's plug-ins; the row overload below does
     * the same.
     */
    public void setValue(String key, Object value) { dataEntity.set(key, value); }

    public void setValue(String key, Object value, int row) { entryOf(key).get(row).set(key, value); }

    public DynamicObjectCollection getEntryEntity(String entryKey) { return dataEntity.getDynamicObjectCollection(entryKey); }

    public void deleteEntryData(String entryKey) { getEntryEntity(entryKey).clear(); }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter valueSetter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (Map<String, Object> values : valueSetter.rows()) {
            DynamicObject row = new DynamicObject(rows.getDynamicObjectType());
            values.forEach(row::set);
            rows.add(row);
        }
    }

    /** The entry whose row type declares the key. */
    private DynamicObjectCollection entryOf(String key) {
        for (String name : dataEntity.getDynamicObjectType().getProperties().keySet()) {
            if (dataEntity.get(name) instanceof DynamicObjectCollection rows
                    && rows.getDynamicObjectType().getProperties().containsKey(key)) {
                return rows;
            }
        }
        throw new IllegalArgumentException("no entry declares " + key);
    }
}
