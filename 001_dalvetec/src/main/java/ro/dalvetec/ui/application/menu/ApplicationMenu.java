package ro.dalvetec.ui.application.menu;

/**
 * The application menu.
 */
public class ApplicationMenu extends javax.swing.JMenu {
}
