package ro.dalvetec.ui.application.menu;

/**
 * The context menu.
 */
public interface ContextMenu {
}
