/*
 * Decides which menu ids the portal hides in two collaboration apps, returning one set per app id
 * constant. getHideMenuIdsByBizAppIds reads two switches from pur_updateparamconfig once and
 * passes them to a builder for each app. The sourcing builder chooses between two menu ids from
 * its switch alone. The supplier builder also checks whether the srm_evaplan entity exists and
 * holds any data, and reads the supmanagerparam app parameter at the root org.
 */
package kd.bos.ext.scm.service;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.portal.service.IPortalAppMenuExtService;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ScmMenuHideExtPlugin implements IPortalAppMenuExtService {

	public static final String SRM_APPID = "XV1IC150UR4";//供应协同APPID
	public static final String SOU_APPID = "SE7SAP7HR2N";//采购协同APPID

	/**
	 * 根据Appid和用户ID获取“动态隐藏的多级菜单“中描述的多级菜单Id<br>
	 
	 * @param appIdAndMenuIdMap 业务应用菜单关系图 已经去除配置中心配置的隐藏id
	 * @return Map<String,Set<String>> 每个appid对应需要隐藏的菜单id
	 */
	@Override
	public Map<String, Set<String>> getHideMenuIdsByBizAppIds(Long userId, Map<String, Set<String>> appIdAndMenuIdMap) {
		// The result always holds exactly two entries, one for SRM_APPID and one for SOU_APPID.
		Map<String, Set<String>> result = new HashMap<>(8);
		// 1.获取参数
		Map<String, String> srmParamMap = getSrmParamMap();
		// 2.供应协同管家方式下隐藏菜单
		Set<String> srmHideMenuIds = getSrmHideMenuIds(appIdAndMenuIdMap, srmParamMap);
		result.put(SRM_APPID, srmHideMenuIds);
		// 3.采购协同
		Set<String> souHideMenuIds = getSouHideMenuIds(appIdAndMenuIdMap, srmParamMap) ;
		result.put(SOU_APPID, souHideMenuIds);
		return result;
	}

	/****
	 * 采购协同隐藏多级菜单
	 * @param appIdAndMenuIdMap 业务应用菜单关系图
	 * @param srmParamMap 参数
	 * @return 需要隐藏的菜单Id集合
	 */
	private Set<String> getSouHideMenuIds(Map<String, Set<String>> appIdAndMenuIdMap,Map<String, String> srmParamMap) {
		Set<String> hideMenuIds = new HashSet<>(16);
		String souBidBillCfmParam = srmParamMap.get("souBidBillCfmParam");
		// Only the exact value "Y" selects the first branch; a missing row or any other value,
		// including "y", hides the other menu.
		if("Y".equals(souBidBillCfmParam)){//新方式
			hideMenuIds.add("Z5FDFJSU8ZX");
		}else{
			hideMenuIds.add("2431242500690705408");
		}
		return hideMenuIds;
	}

	/**
	 * 获取供应协同需要隐藏多级菜单
	 * @param appIdAndMenuIdMap 菜单配置信息 已经去除掉以隐藏的菜单
	 * @param srmParamMap 相关参数map
	 * @return 需要隐藏的菜单Id集合
	 */
	private Set<String> getSrmHideMenuIds(Map<String, Set<String>> appIdAndMenuIdMap, Map<String, String> srmParamMap) {
		Set<String> hideMenuIds = new HashSet<>(16);
		// 1.新版本/旧版本
		String enablenewsrmversion = srmParamMap.get("enablenewsrmversion");
		// As with the sourcing switch, any value other than "Y", including a missing parameter, is
		// treated as the old version.
		if("Y".equals(enablenewsrmversion)){
			// 新版本
			hideMenuIds.add("1061567079267937280");
			hideMenuIds.add("1057073067617987584");
		}else{
			// 旧版本
			hideMenuIds.add("2169580483111939072");
			hideMenuIds.add("2169572176468904960");
		}
		// 2.是否存在采购评估方案(srm_evaplan)
		if(!isExistPurEvaPlan()){
			hideMenuIds.add("1509315226884017152");
			hideMenuIds.add("1509315765424386048");
		}
		// 3.管家方式
		if(isGroupManager()){
			// 集团式管家运维
			hideMenuIds.add("2005725596553853952");
		}
		return hideMenuIds;
	}

	/*************
	 * 获取供应协同参数
	 * 1.enablenewsrmversion 是否启用新版本
	 * 2.souBidBillCfmParam
	 * @return Map<String,String> 参数键与参数值
	 */
	private Map<String, String> getSrmParamMap() {
		Set<String> paramkeys = new HashSet<>(16);
		paramkeys.add("enablenewsrmversion");
		paramkeys.add("souBidBillCfmParam");
		QFilter qFilter = new QFilter("paramkey","in",paramkeys);
		// Only the two keys above are fetched, so the returned map has at most two entries.
		DynamicObjectCollection dyns = QueryServiceHelper.query("pur_updateparamconfig", "id,paramvalue,paramkey", qFilter.toArray());
		Map<String, String> paramMap = new HashMap<>(16);
		for (DynamicObject row : dyns) {
			// If several rows share a paramkey, the one read last overwrites the earlier ones.
			paramMap.put(row.getString("paramkey"),row.getString("paramvalue"));
		}
		return paramMap;
	}

	/*******
	 *  1.是否存在采购评价实体（采购评价方案）
	 * @return boolean true存在采购评价方案、false不存在采购评价方案
	 */
	private boolean isExistPurEvaPlan() {
		// The metadata lookup comes first, so exists is only called once an entity with this
		// number is known.
		String srmEvaplan = MetadataDao.getIdByNumber("srm_evaplan", MetaCategory.Entity);
		if(StringUtils.isEmpty(srmEvaplan)){
			return false;
		}
		// 是否存在数据
		return QueryServiceHelper.exists("srm_evaplan", null);
	}

	/*****
	 * 是否集团管家方式
	 * @return
	 */
	private boolean isGroupManager() {
		AppParam appParam = new AppParam();
		appParam.setViewType("15");   
		appParam.setAppId(SRM_APPID);
		// The parameter is read at the root organisation, so one value applies to every user.
		appParam.setOrgId(OrgUnitServiceHelper.getRootOrgId());
		Map<String,Object> sysParaMap = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        String paramVal = "";
        if (null != sysParaMap) {
            Object val = sysParaMap.get("supmanagerparam");
            if (null != val) {
                paramVal = val.toString();
            }

        }
        // Returns true when the parameter is absent, blank or "A". Any other value returns false;
        // for example, "B" means not group-managed.
        return (null == paramVal || StringUtils.isBlank(paramVal)||"A".equals(paramVal));
	}

}
