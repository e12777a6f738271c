package ro.dalvetec.ui;

/**
 * The view menu.
 */
public interface ViewMenu {
}
