package ro.dalvetec.exml.view;

/**
 * A Swing component that hosts a view.
 */
public abstract class SwingHostComponent extends javax.swing.JComponent implements HostComponentBase {
}
