package ro.dalvetec.ui.treetable;

/**
 * The abstract tree table model.
 */
public class AbstractTreeTableModel {
}
