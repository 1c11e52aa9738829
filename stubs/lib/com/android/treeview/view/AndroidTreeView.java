// Stand-in for com.android.treeview (a customised AndroidTreeView), which no registry serves: a small tree view that expands and collapses nodes.
package com.android.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.treeview.model.TreeNode;

/**
 * Shows the root's children, each as its holder's row with its own children below it once it is expanded. The
 * root itself has no row. A tap on a row expands or collapses its node; nodes marked expanded open as they are shown.
 */
public class AndroidTreeView {

    private final TreeNode root;
    private final LinearLayout rootItems;

    public AndroidTreeView(Context context, TreeNode root) {
        this.root = root;
        rootItems = new LinearLayout(context);
        rootItems.setOrientation(LinearLayout.VERTICAL);
    }

    public View getView() {
        expandNode(root);
        return rootItems;
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        ViewGroup items = itemsOf(node);
        items.removeAllViews();
        if (node != root) {
            node.getViewHolder().toggle(true);
        }
        for (TreeNode child : node.getChildren()) {
            addNode(items, child);
            if (child.isExpanded()) {
                expandNode(child);
            }
        }
        items.setVisibility(View.VISIBLE);
        childToggled(node, true);
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        itemsOf(node).setVisibility(View.GONE);
        if (node != root) {
            node.getViewHolder().toggle(false);
        }
        childToggled(node, false);
    }

    /** Tells every node's holder whose view is built that the selection mode changed. */
    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        setSelectionMode(root, selectionModeEnabled);
    }

    private void setSelectionMode(TreeNode node, boolean selectionModeEnabled) {
        for (TreeNode child : node.getChildren()) {
            if (child.getViewHolder().getNodeView() != null) {
                child.getViewHolder().toggleSelectionMode(selectionModeEnabled);
            }
            setSelectionMode(child, selectionModeEnabled);
        }
    }

    private void addNode(ViewGroup container, TreeNode node) {
        TreeNode.BaseNodeViewHolder<?> holder = node.getViewHolder();
        holder.setTreeView(this);
        boolean firstTime = holder.getNodeView() == null;
        View view = holder.getView();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        if (firstTime && holder.getNodeView() != null) {
            holder.getNodeView().setOnClickListener(v -> {
                if (node.isExpanded()) {
                    collapseNode(node);
                } else {
                    expandNode(node);
                }
            });
        }
    }

    private ViewGroup itemsOf(TreeNode node) {
        return node == root ? rootItems : node.getViewHolder().getNodeItemsView();
    }

    private void childToggled(TreeNode node, boolean active) {
        TreeNode parent = node.getParent();
        if (parent != null && parent != root && parent.isEnableChildSelection()) {
            parent.getViewHolder().toggleChildElement(node, active);
        }
    }
}
