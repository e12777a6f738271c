package ro.dalvetec.ui.treetable.common.nodes;

/**
 * The component children node.
 */
public interface ComponentChildrenNode {
}
