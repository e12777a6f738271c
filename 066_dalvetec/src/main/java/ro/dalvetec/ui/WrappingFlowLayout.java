package ro.dalvetec.ui;

/**
 * The wrapping flow layout.
 */
public class WrappingFlowLayout extends java.awt.FlowLayout {
}
