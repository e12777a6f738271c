package ro.dalvetec.ui.treetable.outline.nodes;

/**
 * The component children node.
 */
public interface ComponentChildrenNode {
}
