package ro.dalvetec.ui.application.list;

/**
 * The filterable list.
 */
public class FilterableList extends javax.swing.JList {
}
