/*
 * Exposes an options hierarchy as a tree model, where only OptionsGroup nodes have children and
 * any other node acts as a leaf.
 */
package ro.dalvetec.options;

import ro.dalvetec.exml.options.DefaultOptionsNode;

public class OptionsTreeModel extends ro.dalvetec.ui.tree.AbstractTreeModel {

    /**
     * Protected, so subclasses can replace the root that getRoot returns.
     */
    protected OptionsNode root = new DefaultOptionsNode("root");

    public OptionsTreeModel() {

    }

    @Override
    public Object getChild(Object parent, int index) {
        if (parent instanceof OptionsGroup) {
            return ((OptionsGroup)parent).getChildAt(index);
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        if (parent instanceof OptionsGroup) {
            return ((OptionsGroup)parent).getChildCount();
        }
        return 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof OptionsGroup) {
            return ((OptionsGroup)parent).getIndexOfChild(child);
        }
        // -1 means the child is not under this parent, the same as for a leaf.
        return -1;
    }

    @Override
    public Object getRoot() {
        return root;
    }
}
