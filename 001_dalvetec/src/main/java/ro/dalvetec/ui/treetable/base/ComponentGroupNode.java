package ro.dalvetec.ui.treetable.base;

/**
 * The component group node.
 */
public interface ComponentGroupNode {
}
