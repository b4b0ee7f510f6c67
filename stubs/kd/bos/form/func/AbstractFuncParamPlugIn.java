// Stand-in of the host platform: a function parameter panel's plug-in, given its function and variable tree.
package kd.bos.form.func;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.plugin.AbstractFormPlugin;

public class AbstractFuncParamPlugIn extends AbstractFormPlugin {
    private String funcId;
    private TreeNode varNodes;

    public void setFunc(String funcId, TreeNode varNodes) {
        this.funcId = funcId;
        this.varNodes = varNodes;
    }

    public String getFuncId() { return funcId; }

    public TreeNode getVarNodes() { return varNodes; }
}
