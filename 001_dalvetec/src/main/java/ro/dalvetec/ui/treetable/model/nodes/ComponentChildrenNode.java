package ro.dalvetec.ui.treetable.model.nodes;

/**
 * The component children node.
 */
public interface ComponentChildrenNode {
}
