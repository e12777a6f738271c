package ro.dalvetec.ui.treetable.model;

/**
 * The component group node.
 */
public interface ComponentGroupNode {
}
