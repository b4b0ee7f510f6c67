/*
 * Adds a risk-control result column to a bill list and opens each row's monitor result in a side
 * panel. billListGetEntityType registers a text property named ctrlresult that is not stored in
 * the database. beforeCreateListColumns adds a hyperlink column bound to that property. The
 * wrapped data provider fills the property for each loaded page using one batched call to the pbd
 * monitor service. A package-data listener shows the stored title as the cell text. Clicking the
 * hyperlink fetches that row's result again and opens a floating form. Toolbar clicks and matching
 * operation results refresh the list.
 */
package kd.bos.ext.scm.dynplugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.list.QueryResult;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.TextProp;
import kd.bos.form.FloatingDirection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Toolbar;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.openapi.common.util.StringUtil;
import kd.bos.servicehelper.DispatchServiceHelper;

public class MonitorListDynPlugin extends AbstractListPlugin {

    private static final Log log = LogFactory.getLog(MonitorListDynPlugin.class);

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs beforecreatelistcolumnsargs) {
        log.info("PbdMonitorListDynPlugin.beforeCreateListColumns");
        // The anonymous subclass only delegates to ListColumn.addFieldSet.
        ListColumn listColumn = new ListColumn() {

            @Override
            public void addFieldSet(Map<String, ListField> fieldSet, EntityType entityType, boolean withoutDetailEntry, boolean isListShowParameter, boolean isLookUp) {
                super.addFieldSet(fieldSet, entityType, withoutDetailEntry, isListShowParameter, isLookUp);
            }
        };
        listColumn.setKey("ctrlresult");
        listColumn.setCaption(new LocaleString(ResManager.loadKDString("风控结果", "MonitorListDynPlugin_0", "bos-ext-scm")));
        listColumn.setHyperlink(true);
        listColumn.setColumnFilter(true);
        // The list field key must match the property name registered in billListGetEntityType and
        // filled by the data provider.
        listColumn.setListFieldKey("ctrlresult");
        beforecreatelistcolumnsargs.addListColumn(listColumn);

        Toolbar toolBar = this.getControl("toolbarap");
        if (toolBar != null) {
            // Registering the plugin as listener makes every toolbar click reach itemClick.
            toolBar.addItemClickListener(this);
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        // After the default toolbar handling, the list control is refreshed, so the provider
        // fetches control results again.
        this.getView().updateView("billlistap");
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        log.info("PbdMonitorListDynPlugin.beforeCreateListDataProvider");
        final BillList billlist = this.getControl("billlistap");
        // For the ctrlresult column the displayed text is the raw value the provider stored in the
        // row, i.e. the result's title.
        billlist.addPackageDataListener((e) -> {
            AbstractColumnDesc source = (AbstractColumnDesc)e.getSource();
            if ("ctrlresult".equals(source.getKey())) {
                DynamicObject rowData = e.getRowData();
                Object ctrlResult = rowData.get("ctrlresult");
                e.setFormatValue(ctrlResult);
            }

        });
        args.setListDataProvider(new ListDataProvider() {
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // An empty page returns at once, so no service call is made.
                if (rows.isEmpty()) {
                    return rows;
                } else {
                    DataEntityPropertyCollection properties = rows.getDynamicObjectType().getProperties();
                    // The row type receives the property with a default of "" only when it lacks
                    // it, so later pages reuse the existing property.
                    if (!properties.containsKey("ctrlresult")) {
                        rows.getDynamicObjectType().addProperty(new DynamicSimpleProperty("ctrlresult", String.class, ""));
                    }

                    // Ids are collected as strings so that one service call covers the whole page,
                    // for example the 20 rows of one page.
                    List<Object> targetIds = new ArrayList<>();

                    for (DynamicObject row : rows) {
                        targetIds.add(row.getString("id"));
                    }

                    Map<Object, Map<String, Object>> ctrlResultMap = (Map<Object, Map<String, Object>>) DispatchServiceHelper
                            .invokeBizService("scm", "pbd", "PbdMonitorMService",
                                    "getCtrlResultByTargetIds", new Object[] { targetIds });

                    for (DynamicObject row : rows) {
                        // The lookup uses the same string id; rows with no result keep "" in the
                        // column.
                        Map<String, Object> ctrlResult = ctrlResultMap.get(row.getString("id"));
                        if (ctrlResult != null) {
                            row.set("ctrlresult", ctrlResult.get("title"));
                        }
                    }

                    return rows;
                }
            }
        });
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        log.info("PbdMonitorListDynPlugin.billListHyperLinkClick");
        if (StringUtils.equals("ctrlresult", args.getHyperLinkClickEvent().getFieldName())) {
            // Cancels the default hyperlink action and shows the monitor result instead.
            args.setCancel(true);
            BillList billlist = this.getControl("billlistap");
            // Loads only the clicked row, which gives at most one element in the collection.
            QueryResult queryResult = billlist.queryBatchData(args.getRowIndex(), 1);
            DynamicObjectCollection collection = queryResult.getCollection();
            if (!collection.isEmpty()) {
                Map<Object, Map<String, Object>> monitorCtrlResultMap = (Map<Object, Map<String, Object>>) DispatchServiceHelper.invokeBizService("scm", "pbd", "PbdMonitorMService",
                        "getCtrlResultByTargetIds", new Object[] { Collections.singletonList(collection.get(0).getString("id")) });
                // A row whose id has no control result opens nothing.
                Map<String, Object> monitorCtrlResult = monitorCtrlResultMap.get(collection.get(0).getString("id"));
                if (monitorCtrlResult != null) {
                    showSlideMonitorResult(monitorCtrlResult, billlist.getView());
                }
            }
        }

    }

    /**
     * Sends the single resultId as a one-element JSON list, plus the bill id and the parent page
     * id, to a form that floats at the right centre.
     */
    private static void showSlideMonitorResult(final Map<String, Object> ctrlResult, IFormView view) {
        String idsJson = SerializationUtils.toJsonString(Collections.singletonList(ctrlResult.get("resultId")));
        FormShowParameter showParameter = new FormShowParameter();
        // A true openAI flag opens the analysis form and also packs the same three values into an
        // aiparams JSON parameter; otherwise the display form opens. The flag is unboxed, so it
        // must be present.
        if ((Boolean) ctrlResult.get("openAI")) {
            showParameter.setFormId("pbd_monitor_res_analyse");
            Map<String, Object> aiParams = new HashMap<>();
            aiParams.put("monitorResultIds", idsJson);
            aiParams.put("billId", ctrlResult.get("targetObjectId"));
            aiParams.put("parentPageId", view.getPageId());
            showParameter.setCustomParam("aiparams", SerializationUtils.toJsonString(aiParams));
        } else {
            showParameter.setFormId("pbd_monitor_res_display_s");
        }

        // These parameters are set in both branches.
        showParameter.setCustomParam("monitorResultIds", idsJson);
        showParameter.setCustomParam("billId", ctrlResult.get("targetObjectId"));
        showParameter.setCustomParam("parentPageId", view.getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.getOpenStyle().setFloatingDirection(FloatingDirection.RightCenter);
        view.showForm(showParameter);
    }

    /**
     * 克隆列表实体类型，并注册不入库的风控结果字段
     */
    @Override
    public void billListGetEntityType(GetEntityTypeEventArgs args) {
        log.info("PbdMonitorListDynPlugin.billListGetEntityType");
        super.billListGetEntityType(args);
        MainEntityType originalEntityType = args.getOriginalEntityType();
        try {
            // Registering the property on a clone leaves the original entity type unchanged; the
            // list then uses the clone through setNewEntityType.
            MainEntityType newEntityType = (MainEntityType) originalEntityType.clone();
            TextProp textProp = new TextProp();
            textProp.setDbIgnore(true);
            textProp.setName("ctrlresult");
            newEntityType.registerSimpleProperty(textProp);
            args.setNewEntityType(newEntityType);
        } catch (CloneNotSupportedException e) {
            // A failed clone stops list creation with an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        if (operationResult != null) {
            Map<String, String> customData = operationResult.getCustomData();
            if (customData != null) {
                String ctrlResultsJson = customData.get("ctrlResults");
                if (ctrlResultsJson != null) {
                    List<Map<String,Object>> ctrlResults = (List<Map<String,Object>>) SerializationUtils.fromJsonStringToList(ctrlResultsJson, Map.class);
                    for (final Map<String,Object> ctrlResult : ctrlResults) {
                        // The view is refreshed once for each result that matches both the model's
                        // current id and the operation key; results for other targets or
                        // operations change nothing.
                        if (StringUtil.equals(String.valueOf(ctrlResult.get("targetObjectId")), getModel().getDataEntity().getString("id")) && StringUtil.equals(String.valueOf(ctrlResult.get("operation")), afterDoOperationEventArgs.getOperateKey())) {
                            getView().updateView();
                        }
                    }
                }
            }
        }
    }
}
