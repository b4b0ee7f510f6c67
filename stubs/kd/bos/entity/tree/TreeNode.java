// Stand-in of the host platform: a node of a field tree.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TreeNode {
    private final String id;
    private List<TreeNode> children;
    private Object data;

    public TreeNode(String id, TreeNode... children) {
        this.id = id;
        this.children = children.length == 0 ? null : new ArrayList<>(Arrays.asList(children));
    }

    public String getId() { return id; }

    public List<TreeNode> getChildren() { return children; }

    public void setChildren(List<TreeNode> children) { this.children = children; }

    public Object getData() { return data; }

    public void setData(Object data) { this.data = data; }
}
