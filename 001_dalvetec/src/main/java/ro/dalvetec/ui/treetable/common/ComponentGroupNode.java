package ro.dalvetec.ui.treetable.common;

/**
 * The component group node.
 */
public interface ComponentGroupNode {
}
