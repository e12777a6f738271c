package ro.dalvetec.ui;

/**
 * The shadow border.
 */
public class ShadowBorder extends javax.swing.border.EmptyBorder {
}
