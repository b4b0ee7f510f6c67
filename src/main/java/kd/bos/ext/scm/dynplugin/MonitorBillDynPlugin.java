/*
 * Embeds a monitor control panel in a bill form when the bill's control result has ctrl true and
 * ctrlLevel "2". afterBindData fetches the bill's result from the pbd monitor service. After an
 * operation, afterDoOperation takes the matching result from the operation's custom data. Both
 * paths call showCtrlResult, which inserts a flex panel at the top of the root container and opens
 * the pbd_monitor_res_ctrl form inside it. The page-cache key dynplugin_flexkey records the panel
 * key so that only one panel exists; afterDoOperation deletes it and clears the key before
 * rebuilding.
 */
package kd.bos.ext.scm.dynplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 当表单的监控结果为管控且管控级别为2时，在表单中嵌入显示控制结果
 */
public class MonitorBillDynPlugin extends AbstractBillPlugIn {

    private static final Log log = LogFactory.getLog(MonitorBillDynPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        log.info("PbdMonitorFormDynPlugin监控控制结果显示处理");
        try {
            String id = String.valueOf(getModel().getDataEntity().getPkValue());
            // The primary key is turned into a String, and the reply map is looked up with that
            // same String.
            Map<Object, Map<String, Object>> monitorCtrlResultMap = (Map<Object, Map<String, Object>>) DispatchServiceHelper.invokeBizService("scm", "pbd", "PbdMonitorMService", "getCtrlResultByTargetIds", new Object[]{Collections.singletonList(id)});
            Map<String, Object> ctrlResult = monitorCtrlResultMap.get(id);
            // The ctrl value is unboxed; any exception here or in the call, such as a missing
            // flag, is logged below and the form shows without a panel.
            if (ctrlResult != null && (Boolean) ctrlResult.get("ctrl") && "2".equals(ctrlResult.get("ctrlLevel"))) {
                showCtrlResult(ctrlResult);
            }
        } catch (Exception exception) {
            log.warn("PbdMonitorFormDynPlugin监控控制结果显示处理异常", exception);
        }

    }

    /**
     * Does nothing when the page cache already holds a panel key, so callers that want a fresh
     * panel must delete the old one and clear the key first.
     */
    private void showCtrlResult(Map<String, Object> ctrlResult) {
        final Container container = (Container) getView().getRootControl();

        // 页面缓存中已记录面板标识时，不再重复插入
        final String dynpluginFlexkey = getPageCache().get("dynplugin_flexkey");
        if (dynpluginFlexkey == null) {
            if ((Boolean) ctrlResult.get("ctrl")) {
                List<Map<String, Object>> items = new ArrayList<>();
                final FlexPanelAp flexPanelAp = new FlexPanelAp();
                // For resultId 55 the key is "flex_55", which serves as the panel's id, its key
                // and the target container of the embedded form.
                String targetKey = "flex_" + ctrlResult.get("resultId");
                flexPanelAp.setId(targetKey);
                flexPanelAp.setKey(targetKey);
                getView().getPageCache().put("dynplugin_flexkey", targetKey);
                // Zero shrink and grow keep the panel at its own size among the root container's
                // children.
                flexPanelAp.setShrink(0);
                flexPanelAp.setGrow(0);
                items.add(flexPanelAp.createControl());

                FormShowParameter fsp = new FormShowParameter();
                fsp.setFormId("pbd_monitor_res_ctrl");
                fsp.getOpenStyle().setShowType(ShowType.InContainer);
                fsp.getOpenStyle().setTargetKey(targetKey);
                // The whole result map is serialized to JSON for the embedded form.
                fsp.setCustomParam("ctrlresult", SerializationUtils.toJsonString(ctrlResult));
                getView().showForm(fsp);
                // Index 0 places the new panel first in the root container.
                container.insertControls(0, items);
            }
        }
    }

    @Override
    public void afterDoOperation(final AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult != null) {
            Map<String, String> customData = operationResult.getCustomData();
            if (customData != null) {
                String ctrlResultsJson = customData.get("ctrlResults");
                if (ctrlResultsJson != null) {
                    List<Map<String, Object>> ctrlResults = (List<Map<String, Object>>) SerializationUtils.fromJsonStringToList(ctrlResultsJson, Map.class);
                    for (final Map<String, Object> ctrlResult : ctrlResults) {
                        // Acts only on results for this bill and this operation; String.valueOf
                        // turns a missing value into "null", which does not match.
                        if (StringUtil.equals(String.valueOf(ctrlResult.get("targetObjectId")), getModel().getDataEntity().getString("id"))
                                && StringUtil.equals(String.valueOf(ctrlResult.get("operation")), afterDoOperationEventArgs.getOperateKey())) {
                            if ((Boolean) ctrlResult.get("ctrl") && "2".equals(ctrlResult.get("ctrlLevel"))) {
                                // Suppresses the operation's usual message, because the result is
                                // shown in the panel instead.
                                afterDoOperationEventArgs.getOperationResult().setShowMessage(false);
                                Container container = (Container) getView().getRootControl();

                                String dynpluginFlexkey = getPageCache().get("dynplugin_flexkey");
                                if (dynpluginFlexkey != null) {
                                    container.deleteControls(new String[]{dynpluginFlexkey});
                                }
                                // Clearing the key is required; otherwise showCtrlResult would see
                                // the old key and skip inserting the new panel.
                                getPageCache().remove("dynplugin_flexkey");
                                showCtrlResult(ctrlResult);
                            }
                        }
                    }
                }
            }
        }
    }
}
