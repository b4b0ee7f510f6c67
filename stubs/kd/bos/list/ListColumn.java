// Stand-in of the host platform: a list column.
package kd.bos.list;

import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.list.column.AbstractColumnDesc;

public class ListColumn extends AbstractColumnDesc {
    private LocaleString caption;
    private boolean hyperlink;
    private boolean columnFilter;
    private String listFieldKey;

    public void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry,
            boolean isListShowParameter, boolean isLookUp) {
        fieldSet.put(listFieldKey, new ListField(listFieldKey));
    }

    public void setCaption(LocaleString caption) { this.caption = caption; }

    public void setHyperlink(boolean hyperlink) { this.hyperlink = hyperlink; }

    public void setColumnFilter(boolean columnFilter) { this.columnFilter = columnFilter; }

    public void setListFieldKey(String listFieldKey) { this.listFieldKey = listFieldKey; }
}
