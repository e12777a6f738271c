package ro.dalvetec.ui.treetable.model.children;

/**
 * The component children node.
 */
public interface ComponentChildrenNode {
}
