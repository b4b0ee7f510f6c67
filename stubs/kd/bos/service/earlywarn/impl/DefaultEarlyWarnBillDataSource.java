// Stand-in of the host platform: an early warning's bills, read from the query service.
package kd.bos.service.earlywarn.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DefaultEarlyWarnBillDataSource {
    public DynamicObjectCollection getData(String dataSource, List<QFilter> filters, EarlyWarnContext context) {
        return QueryServiceHelper.query(dataSource, "id", filters.toArray(new QFilter[0]));
    }
}
