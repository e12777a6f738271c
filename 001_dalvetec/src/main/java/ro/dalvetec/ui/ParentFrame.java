package ro.dalvetec.ui;

/**
 * The parent frame.
 */
public interface ParentFrame {
}
