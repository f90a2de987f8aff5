package com.dorreno.commonui.widget.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the roots of a tree in a ListView, each expanded node followed by its children, indented
 * by level. A tap on a node with children expands or collapses it; every tap is reported.
 */
public class TreeListAdapter extends BaseAdapter {

    public interface OnNodeClickListener {
        void onNodeClick(TreeNode item, int position);
    }

    private final Context context;
    private List<TreeNode> nodes = new ArrayList<>();
    private final List<TreeNode> visible = new ArrayList<>();
    private OnNodeClickListener listener;

    public TreeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnNodeClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param nodes all nodes of the tree; those without a parent are the roots
     */
    public void setNodes(List<TreeNode> nodes) {
        this.nodes = nodes == null ? new ArrayList<TreeNode>() : nodes;
        rebuild();
    }

    private void rebuild() {
        visible.clear();
        for (TreeNode node : nodes) {
            if (node.getParent() == null) {
                addVisible(node);
            }
        }
        notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        visible.add(node);
        if (node.expanded) {
            for (TreeNode child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    private void onNodeClick(TreeNode node, int position) {
        if (node.hasChildren()) {
            node.expanded = !node.expanded;
            rebuild();
        }
        if (listener != null) {
            listener.onNodeClick(node, position);
        }
    }

    @Override
    public int getCount() {
        return visible.size();
    }

    @Override
    public TreeNode getItem(int position) {
        return visible.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final TreeNode node = visible.get(position);
        int unit = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(unit * (node.getLevel() + 1), unit, unit, unit);
        view.setText(node.hasChildren() ? (node.expanded ? "▾ " : "▸ ") + node.getName() : node.getName());
        view.setCompoundDrawablesWithIntrinsicBounds(node.getIconResId(), 0, 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNodeClick(node, position);
            }
        });
        return view;
    }
}
