package ro.dalvetec.ui.treetable.outline;

/**
 * The component group node.
 */
public interface ComponentGroupNode {
}
