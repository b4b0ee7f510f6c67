/*
 * Parameter panel for an "open form" custom operation. showParameter fills the header fields and
 * the "entryentity" rows from the stored JSON parameter. returnParameter writes the header fields
 * back, plus every row that has both a key and a formula. Clicking a row's "formula" opens the
 * precondition designer as a modal for the focused row. The modal's action id carries that row
 * index, so closedCallBack writes the returned condition and description back into the same row.
 */
package kd.bos.ext.scm.plugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.ext.scm.operation.CustomParamItem;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.entity.operation.CustOpParameterPlugin;
import kd.bos.metadata.entity.operation.CustOperationParameter;

/**
 * 打开表单自定义参数面板插件
 */
public class ScmOpenFormParaEditPlugin extends CustOpParameterPlugin {

	/**
	 * Key under which the row's current condition and description are handed to the designer.
	 */
	private static final String VALUE = "value";
	/**
	 * Read from the grandparent view's custom params and forwarded unchanged to the designer.
	 */
	private static final String CONTEXT = "context";
	private static final String META_TYPE = "metaType";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		TextEdit formulaEdit = this.getControl("formula");
		// The formula field must register this plugin, or click never receives its events.
		formulaEdit.addClickListener(this);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		// Only the "formula" text field opens the designer; other click sources fall through.
		if (evt.getSource() instanceof TextEdit) {
			if (((TextEdit) evt.getSource()).getKey().equals("formula")) {
				this.getView().showForm(getFormShowParameter());
			}
		}

	}

	private FormShowParameter getFormShowParameter() {
		AbstractGrid entryGrid = this.getView().getControl("entryentity");
		// The focused row decides which formula is edited and, through the action id, where the
		// result is written back.
		int entrySelRow = entryGrid.getEntryState().getFocusRow();

		// 客户端参数
		Map<String, Object> clientParams = this.getView()
				.getParentView().getParentView().getFormShowParameter().getCustomParams();

		Map<String, Object> para = new HashMap<String, Object>();
		Map<String, Object> currentPreData = new HashMap<String, Object>();

		// 设置打开前置条件设计时需要的参数
		currentPreData.put("RuleCondition", getModel().getValue("formula", entrySelRow));
		currentPreData.put("RuleDescription", getModel().getValue("formuladesc", entrySelRow));

		para.put("formId", "ide_preconditiondesign");
		FormShowParameter showParameter = FormShowParameter.createFormShowParameter(para);
		String msg = ResManager.loadKDString("表达式设置", "ScmOpenFormParaEditPlugin_0", "bos-ext-scm", new Object[0]);
		showParameter.setCaption(msg);
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		// The row index is appended to the action id, e.g. row 2 gives "ide_preconditiondesign&2".
		showParameter.setCloseCallBack(
				new CloseCallBack(this, "ide_preconditiondesign" + "&" + entrySelRow));
		// 当前传送回打开前置条件设计器的参数
		showParameter.setCustomParam(VALUE, currentPreData);
		showParameter.setCustomParam(CONTEXT, clientParams.get(CONTEXT));
		showParameter.setCustomParam(META_TYPE, clientParams.get(META_TYPE));
		showParameter.setCustomParam("ruleFormId", this.getView().getFormShowParameter().getFormId());
		return showParameter;
	}

	@Override
	public boolean check(StringBuilder msgBuilder) {
		// This panel accepts any input, so saving never stops here.
		return true;
	}

	/**
	 * 向面板插件传递参数
	 * 
	 * @param opParameter
	 */
	@Override
	protected void showParameter(CustOperationParameter opParameter) {
		super.showParameter(opParameter);

		String paramValue = opParameter.getParameter();
		// A null or empty stored parameter leaves the panel at its defaults.
		if (StringUtils.isNotEmpty(paramValue)) {
			Map<String, Object> paramMap = (Map<String, Object>) SerializationUtils.fromJsonString(paramValue,
					Map.class);

			if (paramMap != null) {
				getModel().setValue("modeltype", paramMap.get("modeltype"));
				getModel().setValue("form", paramMap.get("form"));
				getModel().setValue("showtype", paramMap.get("showtype"));
				getModel().setValue("targetkey", paramMap.get("targetkey"));
				getModel().setValue("multi", paramMap.get("multi"));

				List<Map<String, Object>> customParamItems = (List<Map<String, Object>>) paramMap
						.get("customParams");
				// No field names are declared up front; each value is set by field name and row
				// index.
				TableValueSetter vs = new TableValueSetter(new String[0]);
				int index = 0;
				if (customParamItems != null) {
					// Existing rows are cleared only when the stored map has "customParams", and
					// are then rebuilt in one batch.
					getModel().deleteEntryData("entryentity");
					for (Map<String, Object> customParamItem : customParamItems) {
						vs.set("formula", customParamItem.get("formula"), index);
						vs.set("formuladesc", customParamItem.get("formulaDesc"), index);
						vs.set("multi", customParamItem.get("multi"), index);
						// index rises only after an item's last field, so item 0 fills row 0, item
						// 1 fills row 1, and so on.
						vs.set("key", customParamItem.get("key"), index++);
					}

					((AbstractFormDataModel) getModel()).batchCreateNewEntryRow("entryentity", vs);
				}
			}
		}
	}

	/**
	 * 获取面板插件的参数，参数的具体获取需具体业务具体对待
	 * 
	 * @param opParameter
	 */
	@Override
	protected void returnParameter(CustOperationParameter opParameter) {
		super.returnParameter(opParameter);
		Map<String, Object> paramMap = new HashMap<>();
		paramMap.put("modeltype", getModel().getValue("modeltype"));
		paramMap.put("form", getModel().getValue("form_id"));
		paramMap.put("showtype", getModel().getValue("showtype"));
		paramMap.put("targetkey", getModel().getValue("targetkey"));
		DynamicObjectCollection entryCol = getModel().getEntryEntity("entryentity");
		List<CustomParamItem> customParamItems = new ArrayList<>();
		for (DynamicObject entry : entryCol) {
			// Rows with an empty key or formula are silently left out of the saved parameter.
			if (StringUtils.isNotEmpty(entry.getString("key"))
					&& StringUtils.isNotEmpty(entry.getString("formula"))) {
				CustomParamItem customParamItem = new CustomParamItem();
				customParamItem.setFormula(entry.getString("formula"));
				customParamItem.setFormulaDesc(entry.getString("formuladesc"));
				customParamItem.setKey(entry.getString("key"));
				customParamItem.setMulti(entry.getBoolean("multi"));
				customParamItems.add(customParamItem);
			}
		}

		// The rows are saved under "customParams", the key showParameter reads them back from.
		paramMap.put("customParams", customParamItems);
		opParameter.setParameter(SerializationUtils.toJsonString(paramMap));

	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		// startsWith is needed because the action id has "&" and the row index appended.
		if (closedCallBackEvent.getActionId().startsWith("ide_preconditiondesign")) {
			Map<String, Object> returnData = (Map<String, Object>) closedCallBackEvent.getReturnData();
			// With no return data from the designer the row stays unchanged.
			if (returnData != null) {

				// The part after "&" is the row index, e.g. "ide_preconditiondesign&2" writes back
				// into row 2.
				int rowIndex = Integer.parseInt(closedCallBackEvent.getActionId().split("&")[1]);
				getModel().setValue("formula", returnData.get("RuleCondition"), rowIndex);
				getModel().setValue("formuladesc", returnData.get("RuleDescription"), rowIndex);
			}
		}
	}
	
}
