package ro.dalvetec.ui.application.menu;

/**
 * The application menu bar.
 */
public interface ApplicationMenuBar {
}
