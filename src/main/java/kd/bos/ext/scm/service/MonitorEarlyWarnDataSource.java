/*
 * Supplies the bill rows for an early-warning schedule. It asks the remote pbd monitor service
 * which record ids the schedule flags, narrows the incoming filters to those ids, and then hands
 * the query to the inherited bill data source. When the schedule has no id it returns an empty
 * collection without querying.
 */
package kd.bos.ext.scm.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.service.earlywarn.impl.DefaultEarlyWarnBillDataSource;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * @Description 监控方案返回结果集
 */
public class MonitorEarlyWarnDataSource extends DefaultEarlyWarnBillDataSource {

	private static final Log log = LogFactory.getLog(MonitorEarlyWarnDataSource.class);

	/**
	 * 返回满足条件的单据数据
	 * @param dataSource
	 * @param filters
	 * @param context
	 * @return 满足条件的单据数据
	 */
	@Override
	public DynamicObjectCollection getData(String dataSource, List<QFilter> filters, EarlyWarnContext context) {
		log.info("MonitorEarlyWarnDataSource.getData:"+ SerializationUtils.toJsonString(filters));
		String warnScheduleId = context.getWarnSchedule().getId();
		if (StringUtils.isNotBlank(warnScheduleId)) {
			// The remote call receives only the schedule id, and the list it returns is used as
			// the allowed id set.
			List<Object> resultIds = (List<Object>) DispatchServiceHelper.invokeBizService("scm", "pbd", "PbdMonitorMService", "monitorByWarnSchedule", new Object[]{warnScheduleId});
			// The id restriction is added to the caller's own filter list object, so the caller
			// sees the extra filter after this returns.
			filters.add(new QFilter("id", "in",resultIds));
			return super.getData(dataSource, filters, context);
		}
		return new DynamicObjectCollection();
	}

	
}
