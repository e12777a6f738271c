package ro.dalvetec.ui;

/**
 * The named item list.
 */
public class NamedItemList extends javax.swing.JList {
}
