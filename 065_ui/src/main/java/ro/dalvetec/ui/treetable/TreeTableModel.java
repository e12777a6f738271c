package ro.dalvetec.ui.treetable;

/**
 * The model of a {@link TreeTable}.
 */
public interface TreeTableModel extends TreeTableNodeType {
}
