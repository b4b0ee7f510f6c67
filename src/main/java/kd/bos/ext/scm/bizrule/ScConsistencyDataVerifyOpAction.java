/*
 * Checks bills before a business operation runs and blocks those that are still being handled with
 * an external system. onPreparePropertys asks for the channel-id field to be loaded.
 * onAddValidators reads the rule's JSON parameter and copies its keys into the operation option
 * variables. Depending on which scene keys are present, it adds up to two validators. Each
 * validator sends the bill ids, plus its scene keys, to a remote scm service and puts the same
 * error message on every bill whose id comes back with a non-null value.
 */
package kd.bos.ext.scm.bizrule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.bizrule.AbstractOpBizRuleAction;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * @Description 供应链数据一致性校验业务规则，在业务操作执行前校验
 *
 */
public class ScConsistencyDataVerifyOpAction extends AbstractOpBizRuleAction {

    /**
     * Records the parsed scene keys and any row-read failure that the first validator swallows.
     */
    private static final Log logger =
        LogFactory.getLog(ScConsistencyDataVerifyOpAction.class);

    /** 查询字段：联动渠道id */
    public static final String JOINTDATACHANNELID = "jointdatachannelid";


    /**
     * @Title: onPreparePropertys
     * @Description: 加载待校验字段
     * @param e onPreparePropertys事件参数
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Without this key the operation may not load the channel-id field that the first
        // validator reads from the bill's material entry rows.
        e.getFieldKeys().add(JOINTDATACHANNELID);
    }

    /**
     * Both validator branches are skipped when the rule has no parameter, and in that case no
     * option variables are set either.
     */
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        String parameter = this.getBizRule().getParameter();
        if (parameter != null) {
            // The parsed values are read as Strings; a key missing from the JSON gives null below.
            Map<String, String> paramMap = SerializationUtils.fromJsonString(parameter, Map.class);
            String executescene = paramMap.get("executescene");
            String checkscene = paramMap.get("checkscene");
            // Stored even when null; the first validator later copies every option variable into
            // the service's custom parameters.
            this.getOption().setVariableValue("executescene", executescene);
            if (checkscene != null) {
                logger.info("ScConsistencyDataVerifyOpAction#onAddValidators#checkscene" + checkscene);
                // Splitting "a,,b" gives "a", "", "b", and the loop keeps {a, b}; a lone ","
                // splits to an empty array, so the set stays empty.
                String[] checkKeys = checkscene.split(",");
                Set<String> filterCheckSceneKeys = new HashSet<>(checkKeys.length);
                for(String v : checkKeys) {
                    if(v != null && !v.isEmpty()) {
                        filterCheckSceneKeys.add(v);
                    }
                }
                this.getOption().setVariableValue("verifyhandlekey", checkscene);
                logger.info("ScConsistencyDataVerifyOpAction#onAddValidators#filterCheckSceneKeys" + filterCheckSceneKeys);
                // With no usable key no validator is added, so the remote service is never called
                // for this scene.
                if (!filterCheckSceneKeys.isEmpty()) {
                    // Captures executescene and filterCheckSceneKeys from the enclosing call and
                    // uses them when the operation validates.
                    e.getValidators().add(new AbstractValidator() {
                        public void validate() {
                            // Maps each bill id to the channel id of its first material entry row,
                            // or to "" when there are no rows, the value is blank, or reading it
                            // fails.
                            Map<Long, String> billJointDataMap = new HashMap<>(this.getDataEntities().length);
                            for(ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                                DynamicObject bill = extendedDataEntity.getDataEntity();
                                DynamicObjectCollection rows = bill.getDynamicObjectCollection("materialentry");
                                String jointChannelId = "";
                                // A runtime failure while reading the row is logged as a warning
                                // and the bill still goes into the map with "".
                                try {
                                    if (rows != null && !rows.isEmpty()) {
                                        jointChannelId = rows.get(0).getString("jointdatachannelid");
                                        if (jointChannelId == null || jointChannelId.trim().isEmpty()) {
                                            jointChannelId = "";
                                        }
                                    }
                                } catch (RuntimeException runtimeException) {
                                    ScConsistencyDataVerifyOpAction.logger.warn(String.valueOf(runtimeException.getMessage()));
                                }

                                // Two entities with the same id share one key, so the later
                                // channel id replaces the earlier one.
                                billJointDataMap.put(bill.getLong("id"), jointChannelId);
                            }

                            Map<Long, Long> handleRefIdMap = new HashMap<>(billJointDataMap.size());
                            // The copy keeps insertion order and holds the option variables as
                            // they stand at validation time, including the values set in
                            // onAddValidators.
                            Map<String, String> customParam = new LinkedHashMap<>(this.getOption().getVariables());
                            // The service's reply is treated as bill id to reference id; any key
                            // it returns with a non-null value marks that bill as blocked.
                            handleRefIdMap.putAll((Map) DispatchServiceHelper.invokeBizService("scm", "pur",
                                    "IPurMultiDataHandleService", "executeValidService",
                                    new Object[] { executescene, filterCheckSceneKeys, billJointDataMap, customParam }));
                            String message = ResManager.loadKDString(
                                "当前数据正在请求到外部系统，您无法做下一步的修改；可以联系系统管理员查看“供应商协同云>基础资料>协同失败数据处理”。",
                                "ScConsistencyDataVerifyOpAction_0", "bos-ext-scm", new Object[0]);
                            for(ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                                DynamicObject bill = extendedDataEntity.getDataEntity();
                                // The id is read as text and parsed to Long so it matches the Long
                                // keys; for example, bills 101 and 102 with a reply of {101=9}
                                // fail only bill 101.
                                String id = bill.getString("id");
                                Long refId = handleRefIdMap.get(Long.valueOf(id));
                                if (refId != null) {
                                    this.addErrorMessage(extendedDataEntity, message);
                                }
                            }

                        }
                    });
                }
            }
            // Runs whether or not the first section added a validator, so both validators can be
            // active on the same operation.
            String verifyhandlekey = paramMap.get("verifyhandlekey");
            String scdatahandlekey = paramMap.get("scdatahandlekey");
            // Stored even when null; the second validator passes scdatahandlekey directly as the
            // service's first argument.
            this.getOption().setVariableValue("scdatahandlekey", scdatahandlekey);
            if (verifyhandlekey != null) {
                logger.info("ScConsistencyDataVerifyOpAction#onAddValidators#verifyhandlekey" + verifyhandlekey);
                // Same filtering as for checkscene: empty pieces are dropped and duplicates
                // collapse into the set.
                String[] verifyKeys = verifyhandlekey.split(",");
                Set<String> filterHandleKeys = new HashSet<>(verifyKeys.length);
                for(String v : verifyKeys){
                    if(v != null && !v.isEmpty()){
                        filterHandleKeys.add(v);
                    }
                }
                this.getOption().setVariableValue("verifyhandlekey", verifyhandlekey);
                logger.info("ScConsistencyDataVerifyOpAction#onAddValidators#filterKeys" + filterHandleKeys);
                if (!filterHandleKeys.isEmpty()) {
                    e.addValidator(new AbstractValidator() {
                        public void validate() {
                            // The set removes duplicate ids before the batch call.
                            Set<Long> listPkIds = new HashSet<>(1024);
                            for(ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                                listPkIds.add(extendedDataEntity.getDataEntity().getLong("id"));
                            }

                            Map<Long, Long> handleRefIdMap = new HashMap<>(listPkIds.size());
                            // One call per validation covers all bills; the reply is read as bill
                            // id to reference id.
                            handleRefIdMap.putAll((Map)DispatchServiceHelper.invokeBizService("scm", "pbd",
                                "IScConsistencyDataVerifyService", "excuteScDataVerifyLinkBill",
                                new Object[] { scdatahandlekey, filterHandleKeys, listPkIds }));
                            String message = ResManager.loadKDString(
                                "当前数据正在请求到外部系统，您无法做下一步的修改；可以联系系统管理员查看“供应商协同云>基础资料>协同失败数据处理”。",
                                "ScConsistencyDataVerifyOpAction_0", "bos-ext-scm", new Object[0]);
                            for(ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
                                DynamicObject bill = extendedDataEntity.getDataEntity();
                                String id = bill.getString("id");
                                // Any bill id present in the reply with a non-null value receives
                                // the error, and all other bills pass.
                                Long refId = handleRefIdMap.get(Long.valueOf(id));
                                if (refId != null) {
                                    this.addErrorMessage(extendedDataEntity, message);
                                }
                            }

                        }
                    });
                }
            }
        }
    }
}
