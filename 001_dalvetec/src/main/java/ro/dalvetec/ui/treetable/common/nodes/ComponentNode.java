package ro.dalvetec.ui.treetable.common.nodes;

/**
 * The component node.
 */
public interface ComponentNode {
}
