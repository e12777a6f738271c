package ro.dalvetec.ui;

/**
 * The parent window.
 */
public interface ParentWindow {
}
