package ro.dalvetec.ui;

/**
 * The padding border.
 */
public class PaddingBorder extends javax.swing.border.EmptyBorder {
}
