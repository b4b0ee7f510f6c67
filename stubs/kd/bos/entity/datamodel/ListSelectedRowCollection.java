// Stand-in of the host platform: the rows selected in a list, by entry pk.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListSelectedRowCollection {
    private List<Object> entryPrimaryKeyValues = new ArrayList<>();

    public void add(Object entryPrimaryKeyValue) { entryPrimaryKeyValues.add(entryPrimaryKeyValue); }

    public Object[] getEntryPrimaryKeyValues() { return entryPrimaryKeyValues.toArray(); }

    public void setEntryPrimaryKeyValues(Object[] values) { entryPrimaryKeyValues = new ArrayList<>(Arrays.asList(values)); }

    public boolean isEmpty() { return entryPrimaryKeyValues.isEmpty(); }
}
