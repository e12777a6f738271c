package ro.dalvetec.ui.application;

/**
 * The delegating list cell renderer.
 */
public class DelegatingListCellRenderer implements javax.swing.ListCellRenderer {
}
