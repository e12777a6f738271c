package ro.dalvetec.ui.application.menu;

/**
 * The ant name util.
 */
public class AntNameUtil extends javax.swing.JPanel {
}
