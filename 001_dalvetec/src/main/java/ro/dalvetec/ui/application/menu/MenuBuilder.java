package ro.dalvetec.ui.application.menu;

/**
 * The menu builder.
 */
public interface MenuBuilder {
}
