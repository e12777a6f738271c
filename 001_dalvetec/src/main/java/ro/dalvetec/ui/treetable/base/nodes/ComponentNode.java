package ro.dalvetec.ui.treetable.base.nodes;

/**
 * The component node.
 */
public interface ComponentNode {
}
