package ro.dalvetec.ui.treetable.model.nodes;

/**
 * The component node.
 */
public interface ComponentNode {
}
