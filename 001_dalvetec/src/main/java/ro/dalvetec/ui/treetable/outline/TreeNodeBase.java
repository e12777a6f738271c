package ro.dalvetec.ui.treetable.outline;

/**
 * The tree node base.
 */
public interface TreeNodeBase {
}
