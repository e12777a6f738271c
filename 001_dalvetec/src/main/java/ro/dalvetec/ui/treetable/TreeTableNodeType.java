package ro.dalvetec.ui.treetable;

/**
 * The tree table node type.
 */
public interface TreeTableNodeType {
}
