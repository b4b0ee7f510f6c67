// Stand-in of the host platform: a bill list, which shows pages of its provider's rows in its columns.
package kd.bos.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.control.Control;
import kd.bos.form.events.PackageDataEvent;
import kd.bos.form.events.PackageDataListener;
import kd.bos.mvc.list.ListDataProvider;

public class BillList extends Control {
    private final List<PackageDataListener> packageDataListeners = new ArrayList<>();
    private final List<AbstractColumnDesc> columns = new ArrayList<>();
    private ListDataProvider listDataProvider;

    public BillList(String key) { super(key); }

    public void addPackageDataListener(PackageDataListener listener) { packageDataListeners.add(listener); }

    public void setListDataProvider(ListDataProvider listDataProvider) { this.listDataProvider = listDataProvider; }

    public List<AbstractColumnDesc> getColumns() { return columns; }

    public QueryResult queryBatchData(int start, int limit) { return new QueryResult(listDataProvider.getData(start, limit)); }

    /** One page as shown: each row's cells by column key, formatted by the listeners. */
    public List<Map<String, Object>> showPage(int start, int limit) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (DynamicObject row : listDataProvider.getData(start, limit)) {
            Map<String, Object> cells = new LinkedHashMap<>();
            for (AbstractColumnDesc column : columns) {
                PackageDataEvent event = new PackageDataEvent(column, row, row.get(column.getKey()));
                packageDataListeners.forEach(listener -> listener.packageData(event));
                cells.put(column.getKey(), event.getFormatValue());
            }
            page.add(cells);
        }
        return page;
    }
}
