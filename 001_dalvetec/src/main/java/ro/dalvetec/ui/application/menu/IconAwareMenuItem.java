package ro.dalvetec.ui.application.menu;

/**
 * The icon aware menu item.
 */
public interface IconAwareMenuItem {
}
