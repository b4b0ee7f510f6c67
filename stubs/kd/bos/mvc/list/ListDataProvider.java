// Stand-in of the host platform: a list's rows, read from its entity's rows in the query service.
package kd.bos.mvc.list;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

public class ListDataProvider {
    private String entityId;

    public void setEntityId(String entityId) { this.entityId = entityId; }

    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection all = QueryServiceHelper.query(entityId, "id", null);
        DynamicObjectCollection page = new DynamicObjectCollection(all.getDynamicObjectType());
        page.addAll(all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())));
        return page;
    }
}
