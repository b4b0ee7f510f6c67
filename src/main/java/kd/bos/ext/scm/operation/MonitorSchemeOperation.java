/*
 * Server-side operation that looks up an AI scheme for the selected bills and otherwise runs a
 * risk analysis. It passes the outcome back through the operation result's custom data, under
 * "warning" and "ids" or under "aischameid", "billid" and "billname". MonitorSchemeFormPlugin
 * reads these keys after the operation. The overridden excute, callOperationTransaction,
 * initialize and addDefaultValidator only delegate to the base class.
 */
package kd.bos.ext.scm.operation;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.EntityOperateService;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 管控方案 操作插件
 *
 */
public class MonitorSchemeOperation extends EntityOperateService {
    private static final Log log = LogFactory.getLog(MonitorSchemeOperation.class);	
    
    @Override
    public OperationResult excute(DynamicObject[] dataEntities) throws Exception {
        return super.excute(dataEntities);
    }

    @Override
    protected void callOperationTransaction(DynamicObject[] dynamicObjects) throws Exception {
        super.callOperationTransaction(dynamicObjects);
    }

    @Override
    public void initialize(MainEntityType entityType, String operationKey, DynamicObject[] dataEntities) {
        super.initialize(entityType, operationKey, dataEntities);
    }

    @Override
    protected void addDefaultValidator(List<AbstractValidator> validators) {
        super.addDefaultValidator(validators);
    }

    /**
     * 根据业务单据获取AI方案，有方案时返回方案信息，没有方案时执行风险分析并返回分析结果。
     */
    protected void executeOperate(DynamicObject[] dataEntities) {
    	if (dataEntities == null || dataEntities.length == 0) {
			return;
		}
        // Collects every bill's key, because the risk analysis runs on the whole selection.
        Set<Object> billidSet =  new HashSet<>(dataEntities.length);
    	String billname=null;
    	Object billid=null;
		if(dataEntities.length>0) {
			billid=dataEntities[0].getPkValue();
		}
    	for (DynamicObject bill : dataEntities) {
			// billid and billname end up from the last bill, so the AI lookup sees only that one;
			// with keys 1, 2, 3 it is called with 3.
			billid=bill.getPkValue();
			billidSet.add(bill.getPkValue());
			billname=bill.getDataEntityType().getName();
		}
		try {
			// 0 stands for "no scheme", so a null bill key goes straight to the risk analysis.
			Long aiSchemeId=0L;
			if(billid!=null) {
				//ai 获取方案号
				aiSchemeId =(Long) DispatchServiceHelper.invokeBizService("scm", "pbd",
						"IPbdMonitorSchemeService", "getAIScheme", new Object[] { billid,billname });
			}
			
			// A null or 0 answer from getAIScheme both mean no AI scheme exists.
			if(aiSchemeId==null ||aiSchemeId.equals(0L)) {
				//风险分析
		        Map<String, Object> results = (Map<String, Object>) DispatchServiceHelper.invokeBizService("scm", "pbd",
						"IPbdMonitorSchemeService", "riskAnalysis", new Object[] { billidSet,null,billname });
				if(StringUtils.isNotBlank(results.get("warning"))) {
		       	 		this.getOperationResult().getCustomData().put("warning",results.get("warning").toString());
		        }
				if(results.get("ids")!= null) {
					// The form plugin parses this string back as a JSON list, so the service's
					// "ids" value must print as JSON.
					this.getOperationResult().getCustomData().put("ids",results.get("ids").toString());
				}
			}else {
				// These three entries are only written when a scheme was found; the
				// "ids"/"warning" branch and this one never both run.
				this.getOperationResult().getCustomData().put("aischameid",aiSchemeId.toString());
				this.getOperationResult().getCustomData().put("billid",billid.toString());
				this.getOperationResult().getCustomData().put("billname",billname);
			}
    	} catch (Exception e) {
    		log.error(e.getMessage(),e);
			// Any failure is logged with its stack and rethrown as a business exception with the
			// same message, so the operation fails.
			throw new KDBizException(e.getMessage());
		}

    	}

}
