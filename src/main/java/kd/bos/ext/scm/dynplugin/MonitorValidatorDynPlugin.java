/*
 * Checks an operation's data entities against a remote control service and blocks or warns on
 * matches. It sends the operation key, entity key and all entities to "monitorCtrl". For each
 * returned result flagged "ctrl" that names the current operation and one entity's primary key, it
 * adds a validation message at the returned level. The matched results are then stored as JSON in
 * the validate result's custom feedback data under "ctrlResults".
 */
package kd.bos.ext.scm.dynplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 管控校验器
 * 校验器内容：如果业务在管控中有阻断，需要告警
 *
 */
public class MonitorValidatorDynPlugin extends AbstractValidator {                         
    private static final Log log = LogFactory.getLog(MonitorValidatorDynPlugin.class);

    public void validate() {
        	log.info("PbdMonitorValidatorDynPlugin执行“管控校验器”校验");
        	Map<String, Object> ctrlParam = new HashMap<>();
        	ctrlParam.put("operation", this.getOperateKey());
        	ctrlParam.put("bizObjectNumber", this.getEntityKey());
        	ExtendedDataEntity[] dataEntities = this.getDataEntities();
        	// Entities are passed in their original order, sized up front to the entity count.
        	List<DynamicObject> targets = new ArrayList<>(dataEntities.length);
        	for (ExtendedDataEntity extendedDataEntity : dataEntities) {
        		targets.add(extendedDataEntity.getDataEntity());
			}
        	ctrlParam.put("targets", targets);
        	//管控服务
        	List<Map<String, Object>> ctrlResults = (List<Map<String, Object>>) DispatchServiceHelper.invokeBizService("scm", "pbd",
					"PbdMonitorMService", "monitorCtrl", new Object[] { ctrlParam });
        	
        	// Each matching result is attached to the entity whose id is its "targetObjectId", so it
        	// gives one message and one list entry.
        	if(!ctrlResults.isEmpty()) {
        		 Map<String, String> feedbackCusOpData = new HashMap<>();
        		 List<Map<String, Object>> ctrlResultList = new ArrayList<>(dataEntities.length);
        		 for (ExtendedDataEntity extendedDataEntity : dataEntities) {
        			 for (Map<String, Object> monitorCtrlResult : ctrlResults) {
						// Null entries in the returned list are skipped before the "ctrl" flag is
						// read.
						if(monitorCtrlResult != null && (Boolean) monitorCtrlResult.get("ctrl")) {
							if(this.getOperateKey().equals(monitorCtrlResult.get("operation"))
									&& String.valueOf(monitorCtrlResult.get("targetObjectId")).equals(String.valueOf(extendedDataEntity.getDataEntity().getPkValue()))){
								addMessage(extendedDataEntity, String.valueOf(monitorCtrlResult.get("title")),
										String.valueOf(monitorCtrlResult.get("content")),
										ErrorLevel.valueOf(Integer.parseInt((String) monitorCtrlResult.get("ctrlLevel"))));
								ctrlResultList.add(monitorCtrlResult);
							}
						}
					}
				}
        		 //ctrlResultList不为空，添加管控结果到校验结果的属性feedbackCusOpData里
        		 if(!ctrlResultList.isEmpty()){
        			 // Feedback data is only attached when at least one result matched, so a run
        			 // with no blocking leaves the validate result untouched.
        			 feedbackCusOpData.put("ctrlResults", SerializationUtils.toJsonString(ctrlResultList));
             		 this.getValidateResult().setFeedbackCusOpData(feedbackCusOpData);
        		 }
        	}
    }

}
