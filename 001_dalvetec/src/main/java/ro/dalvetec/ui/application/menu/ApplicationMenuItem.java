package ro.dalvetec.ui.application.menu;

/**
 * The application menu item.
 */
public interface ApplicationMenuItem {
}
