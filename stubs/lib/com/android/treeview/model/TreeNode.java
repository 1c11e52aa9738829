// Stand-in for com.android.treeview (a customised AndroidTreeView), which no registry serves: a node of the tree, with the fork's selection limits and header view.
package com.android.treeview.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.treeview.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private BaseNodeViewHolder viewHolder;
    private boolean expanded;
    private boolean enableChildSelection;
    private TextView mHeaderTextView;
    private int maxItemSelections;
    private int minItemSelections;

    public TreeNode(Object value) {
        this.value = value;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        this.viewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return viewHolder;
    }

    public Object getValue() {
        return value;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /** The root is level 0, its children level 1, and so on. */
    public int getLevel() {
        int level = 0;
        for (TreeNode node = parent; node != null; node = node.parent) {
            level++;
        }
        return level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void addChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            node.parent = this;
            children.add(node);
        }
    }

    public void deleteChildren(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            if (children.remove(node)) {
                node.parent = null;
            }
        }
    }

    /** When enabled, expanding or collapsing a child is reported to this node's holder (toggleChildElement). */
    public boolean isEnableChildSelection() {
        return enableChildSelection;
    }

    public void setEnableChildSelection(boolean enableChildSelection) {
        this.enableChildSelection = enableChildSelection;
    }

    public TextView getmHeaderTextView() {
        return mHeaderTextView;
    }

    public void setmHeaderTextView(TextView mHeaderTextView) {
        this.mHeaderTextView = mHeaderTextView;
    }

    public int getMaxItemSelections() {
        return maxItemSelections;
    }

    public void setMaxItemSelections(int maxItemSelections) {
        this.maxItemSelections = maxItemSelections;
    }

    public int getMinItemSelections() {
        return minItemSelections;
    }

    public void setMinItemSelections(int minItemSelections) {
        this.minItemSelections = minItemSelections;
    }

    /** Makes one node's view: the node's own row above a box for its children, which the tree view fills on expand. */
    public abstract static class BaseNodeViewHolder<E> {

        protected Context context;
        protected TreeNode mNode;
        private AndroidTreeView treeView;
        private View view;
        private View nodeView;
        private ViewGroup nodeItemsView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        public AndroidTreeView getTreeView() {
            return treeView;
        }

        public void setTreeView(AndroidTreeView treeView) {
            this.treeView = treeView;
        }

        /**
         * Built once: the row from createNodeView above the (hidden) children box. The box exists before
         * createNodeView runs, so a holder may expand its node while it makes its row.
         */
        @SuppressWarnings("unchecked")
        public View getView() {
            if (view == null) {
                LinearLayout wrapper = new LinearLayout(context);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                LinearLayout items = new LinearLayout(context);
                items.setOrientation(LinearLayout.VERTICAL);
                items.setVisibility(View.GONE);
                wrapper.addView(items);
                view = wrapper;
                nodeItemsView = items;
                nodeView = createNodeView(mNode, (E) mNode.getValue());
                if (nodeView != null) {
                    wrapper.addView(nodeView, 0);
                }
            }
            return view;
        }

        /** The row that createNodeView made, or null before the view is built. */
        public View getNodeView() {
            return nodeView;
        }

        public ViewGroup getNodeItemsView() {
            getView();
            return nodeItemsView;
        }

        /** Called when the node expands (true) or collapses (false). */
        public void toggle(boolean active) {
        }

        /** Called on every built node when the tree view's selection mode changes. */
        public void toggleSelectionMode(boolean editModeEnabled) {
        }

        /** Called on a node that enables child selection when one of its children expands (true) or collapses (false). */
        public void toggleChildElement(TreeNode node, boolean active) {
        }
    }
}
