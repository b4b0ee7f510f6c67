/*
 * Function-parameter panel for choosing an organization field. Clicking "orgid" opens the
 * "botp_selectfield" modal, fed with the variable node tree after pruning every branch that leads
 * to no org property. The modal's close callback writes the chosen value back into "orgid".
 * getSetting then renders the function call text from the function id and that value.
 */
package kd.bos.ext.scm.func;

import java.util.EventObject;
import java.util.List;
import java.util.ListIterator;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.bos.servicehelper.MetadataServiceHelper;

public class IsCategoryConfigParamPlugin extends AbstractFuncParamPlugIn {
	@Override
	public void initialize() {
		super.initialize();

	}

	@Override
	public void registerListener(EventObject event) {
		super.registerListener(event);
		// Registering "orgid" here is what makes click below fire for that control.
		this.addClickListeners(new String[] { "orgid" });
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control source = (Control) evt.getSource();
		// 选择组织字段弹窗触发
		if (StringUtils.equalsIgnoreCase(source.getKey(), "orgid")) {
			showSelectFieldForm("orgid", true);
		}
	}

	/**
	 * 获取变量节点树
	 */
	public TreeNode getParentVarNodes() {
		return this.getVarNodes();
	}

	/**
	 * 弹窗对话框
	 *
	 */
	private void showSelectFieldForm(String sourceCtrlKey, boolean onlyShowOrg) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId("botp_selectfield");
		TreeNode fieldNodes = this.getParentVarNodes();
		if (onlyShowOrg) {
			// The id of the tree's root node is taken as the form id whose entity type is used to
			// test each field.
			String formId = fieldNodes.getId();
			MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(formId);
			this.removeNotOrgNode(fieldNodes, dataEntityType);
		}
		String nodesJson = SerializationUtils.toJsonString(fieldNodes);
		showParameter.getCustomParams().put("treenodes", nodesJson);
		// The action id equals the control key, which is what closedCallBack checks before writing
		// the value back.
		showParameter.setCloseCallBack(new CloseCallBack(this, sourceCtrlKey));
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		this.getView().showForm(showParameter);
	}

	/**
	 * 移除非组织字段的节点
	 */
	private void removeNotOrgNode(TreeNode fieldNodes, MainEntityType dataEntityType) {
		// Leaf nodes are tested by the first segment of their dotted id (e.g. "org.name" looks up
		// "org") and marked "toremove" if that is not an OrgProp. An inner node that is itself an
		// OrgProp loses its children so it becomes a single choice; any other inner node is pruned
		// recursively.
		List<TreeNode> children = fieldNodes.getChildren();
		String nodeId = fieldNodes.getId();
		if (children == null || children.isEmpty()) {
			String[] split = nodeId.split("[.]");
			DynamicProperty property = dataEntityType.getProperty(split[0]);
			if (!(property instanceof OrgProp)) {
				fieldNodes.setData("toremove");
			}

		} else {
			DynamicProperty property = dataEntityType.getProperty(nodeId);
			if (property instanceof OrgProp) {
				fieldNodes.setChildren(null);
			} else {
				for (TreeNode treeNode : children) {
					removeNotOrgNode(treeNode, dataEntityType);
				}
				// A ListIterator is used so marked children can be removed while walking the list.
				ListIterator<TreeNode> listIterator = children.listIterator();
				while (listIterator.hasNext()) {
					TreeNode currentNode = listIterator.next();
					Object data = currentNode.getData();
					if ("toremove".equals(data)) {
						listIterator.remove();
					}
				}
				if (children.isEmpty()) {
					// Once every child is gone, the node is run again as a leaf, so it is itself
					// tested and marked for its parent to drop.
					removeNotOrgNode(fieldNodes, dataEntityType);
				}
			}
		}
	}

	/**
	 * 弹窗回传
	 *
	 */
	@Override
	public void closedCallBack(ClosedCallBackEvent event) {
		super.closedCallBack(event);
		if ((event.getReturnData() != null) && (StringUtils.equalsIgnoreCase(event.getActionId(), "orgid"))) {
			getModel().setValue("orgid", event.getReturnData());
		}
	}

	public String getSetting() {
		String orgId = (String) getModel().getValue("orgid");
		if (StringUtils.isBlank(orgId)) {
			orgId = "0";
		}
		// With function id "F" and no organization chosen this yields "F(0)".
		return String.format("%s(%s)", this.getFuncId(), orgId);
	}
}
