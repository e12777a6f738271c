package ro.dalvetec.ui.treetable;

/**
 * The tree table row renderer.
 */
public interface TreeTableRowRenderer {
}
