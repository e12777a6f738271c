package ro.dalvetec.ui.treetable.nodes;

/**
 * The group node.
 */
public interface GroupNode {
}
