/*
 * Parameter panel for a reject-reason custom operation, handling a reason line and a
 * reason-attachment line. showParameter loads the four visible and must-input flags from the
 * operation's JSON parameter into the panel. check refuses a line marked must-input but not
 * visible. returnParameter writes the four flags back as a JSON map under the RejectParameter
 * keys.
 */
package kd.bos.ext.scm.plugin;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.scm.Util.LanguageUtil;
import kd.bos.ext.scm.operation.RejectParameter;
import kd.bos.metadata.entity.operation.CustOpParameterPlugin;
import kd.bos.metadata.entity.operation.CustOperationParameter;

/**
 * 驳回原因 自定义操作的参数面板插件
 *
 */
public class RejectReasonCusPlugin extends CustOpParameterPlugin {
	
	@Override
	public boolean check(StringBuilder msgBuilder) {
		// Both rules are always checked, so a failing save can carry both messages at once.
		boolean verify = true;
		//原因标题行 勾选必录时必须勾选显示
		Boolean reasonmustinput = (Boolean) getModel().getValue("reasonmustinput");
		Boolean reasonvisible = (Boolean)getModel().getValue("reasonvisible");
		// Only must-input on with visible off fails; every other pairing of the two flags passes.
		if(reasonmustinput && !reasonvisible) {
			verify = false;
			//必须选显示
			String msg = ResManager.loadKDString("设置原因标题行勾选了“是否必录”，必须勾选显示。", "RejectReasonCusPlugin_0",
					"bos-ext-scm", new Object[0]);
			msgBuilder.append(msg);
		}
		//原因附件标题行 勾选必录时必须勾选显示
		Boolean reasonattmustinput = (Boolean) getModel().getValue("reasonattmustinput");
		Boolean reasonattvisible = (Boolean)getModel().getValue("reasonattvisible");
		// Same rule as above, applied to the attachment line's pair of flags.
		if(reasonattmustinput && !reasonattvisible) {
			verify = false;
			//必须选显示
			String msg = ResManager.loadKDString("设置原因附件标题行勾选了“是否必录”，必须勾选显示。", "RejectReasonCusPlugin_1",
					"bos-ext-scm", new Object[0]);
			msgBuilder.append(msg);
		}
		return verify;
	}
	
	/**
	 * 向面板插件传递参数
	 * @param opParameter
	 */
	@Override
	protected void showParameter(CustOperationParameter opParameter) {
		// Starts from an empty map, so a blank stored parameter sets all four fields to null.
		Map<String,Object> mapParam = new HashMap<>();
		String paramValue = opParameter.getParameter();
		if (StringUtils.isNotBlank(paramValue)) {
			mapParam = SerializationUtils.fromJsonString(paramValue, Map.class);
		}
		getModel().setValue(RejectParameter.REASON_VISIBLE, mapParam.get(RejectParameter.REASON_VISIBLE));
		getModel().setValue(RejectParameter.REASON_MUST_INPUT, mapParam.get(RejectParameter.REASON_MUST_INPUT));
		getModel().setValue(RejectParameter.REASON_ATT_VISIBLE, mapParam.get(RejectParameter.REASON_ATT_VISIBLE));
		getModel().setValue(RejectParameter.REASON_ATT_MUST_INPUT, mapParam.get(RejectParameter.REASON_ATT_MUST_INPUT));
	}
	
	/**
	 * 获取面板插件的参数，参数的具体获取需具体业务具体对待。
	 * @param opParameter
	 */
	@Override
	protected void returnParameter(CustOperationParameter opParameter) {
		Map<String,Object> mapParam = new HashMap<>();
		LanguageUtil.getDevLocalId();
		// These keys are the same ones showParameter reads, so a save followed by a reopen shows
		// the same flags.
		mapParam.put(RejectParameter.REASON_VISIBLE, (Boolean) getModel().getValue(RejectParameter.REASON_VISIBLE));
		mapParam.put(RejectParameter.REASON_MUST_INPUT, (Boolean) getModel().getValue(RejectParameter.REASON_MUST_INPUT));
		mapParam.put(RejectParameter.REASON_ATT_VISIBLE, (Boolean) getModel().getValue(RejectParameter.REASON_ATT_VISIBLE));
		mapParam.put(RejectParameter.REASON_ATT_MUST_INPUT, (Boolean) getModel().getValue(RejectParameter.REASON_ATT_MUST_INPUT));
		String paramValue = SerializationUtils.toJsonString(mapParam);
		opParameter.setParameter(paramValue);	
	}

}
