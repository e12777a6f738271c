package ro.dalvetec.ui.application.menu;

/**
 * The sub menu.
 */
public class SubMenu extends javax.swing.JMenu {
}
