// Stand-in of the host platform: the columns a list is about to show.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.list.ListColumn;

public class BeforeCreateListColumnsArgs {
    private final List<ListColumn> listColumns = new ArrayList<>();

    public void addListColumn(ListColumn column) { listColumns.add(column); }

    public List<ListColumn> getListColumns() { return listColumns; }
}
