package ro.dalvetec.ui.treetable;

/**
 * The tree column type.
 */
public interface TreeColumnType {
}
