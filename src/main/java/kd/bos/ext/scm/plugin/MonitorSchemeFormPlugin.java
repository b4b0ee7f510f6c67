/*
 * Client-side operate that runs the operation and then acts on the custom data the server put into
 * the result. A warning is shown as a tip and ends the handling. A JSON list of result ids opens
 * the result display form, floating at the right. An AI scheme id opens the analysis form with the
 * bill and form ids. Nothing happens unless at least one key succeeded.
 */
package kd.bos.ext.scm.plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.operate.DefaultEntityOperate;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class MonitorSchemeFormPlugin extends DefaultEntityOperate {
	private static final Log log = LogFactory.getLog(MonitorSchemeFormPlugin.class);
    @Override
    public OperationResult invokeOperation() {
    	OperationResult operationResult = super.invokeOperation();
        // The result is handled here, before it is returned to the caller.
        processInvokeResult(operationResult);
    	return operationResult;    	
    }
    
    /**
     * 根据操作结果提示警告，或弹出风险分析结果界面、AI分析界面。
     */
    protected void processInvokeResult(OperationResult operationResult) {
    	if(!operationResult.getSuccessPkIds().isEmpty()) {
    		// The default operation message is hidden because this plugin shows its own tip or
    		// form instead.
    		operationResult.setShowMessage(false);
    		//有警告则提示警告
        	Object warning = operationResult.getCustomData().get("warning");
        	if(!ObjectUtils.isEmpty(warning)) {
        		 this.getView().showTipNotification(warning.toString());
        		 // Returning here means a warning suppresses both the result list and the AI
        		 // analysis form.
        		 return;
        	}
    		Object resultIds =operationResult.getCustomData().get("ids");
     		if(!ObjectUtils.isEmpty(resultIds)) {
     			@SuppressWarnings("unchecked")
     			List<Object> ids = (List<Object>)SerializationUtils.fromJsonString(String.valueOf(resultIds), List.class);
     			if (!ids.isEmpty()) {
     				String idsJson = SerializationUtils.toJsonString(ids);
     				//ID 放入 cache
     				this.getView().getPageCache().put("monitorResultIds", idsJson);
     				FormShowParameter showParameter = new FormShowParameter();
     				showParameter.setFormId("pbd_monitor_res_display_s");
     				showParameter.setCustomParam("monitorResultIds", idsJson);
     				// The parent page id lets the floating form reach back to this page.
     				showParameter.setCustomParam("parentPageId", this.getView().getPageId());
     				showParameter.getOpenStyle().setShowType(ShowType.Floating);
     				showParameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
     				this.getView().showForm(showParameter);
     			}
     		}
     		// This check runs even after the result list opened, but the server sets either "ids"
     		// or "aischameid", not both.
     		Object aiSchemeParam =operationResult.getCustomData().get("aischameid");
     		//有AI方案则打开分析界面
     		if(!ObjectUtils.isEmpty(aiSchemeParam)) {
     			String aiSchemeId = aiSchemeParam.toString();
     			Object billid =operationResult.getCustomData().get("billid");
     			// The custom data holds strings only, so billid arrives as the text form of the
     			// bill key.
     			String billname =operationResult.getCustomData().get("billname");
     			Map<String, Object> aiParams = new HashMap<>();
     			aiParams.put("monitorSchemeId", aiSchemeId);
     			aiParams.put("billId", billid);
     			aiParams.put("formId", billname);
 				FormShowParameter showParameter = new FormShowParameter();
 				showParameter.setFormId("pbd_monitor_res_analyse");
 				showParameter.setCustomParam("monitorSchemeId", aiSchemeId);
				showParameter.setCustomParam("billId", billid);
				showParameter.setCustomParam("formId", billname);
				showParameter.setCustomParam("parentPageId", this.getView().getPageId());
				// The same three values are also passed together as one JSON string under
				// "aiparams".
				showParameter.setCustomParam("aiparams", SerializationUtils.toJsonString(aiParams));
 				showParameter.getOpenStyle().setShowType(ShowType.Floating);
 				showParameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
 				this.getView().showForm(showParameter);
     			
     		}
    	}

    }

}
