package ro.dalvetec.ui.table.group;

/**
 * The group table.
 */
public class GroupTable<T> extends javax.swing.JTable {
}
