package com.dorreno.commonui.widget.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown by TreeListAdapter: a name, an icon, the caller's data and the child
 * nodes.
 */
public class TreeNode {

    private final String name;
    private final int iconResId;
    private final Object data;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    boolean expanded;

    public TreeNode(String name, int iconResId, Object data) {
        this.name = name;
        this.iconResId = iconResId;
        this.data = data;
    }

    /**
     * Moves this node under parent; null makes it a root.
     */
    public void setParent(TreeNode parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Object getData() {
        return data;
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
