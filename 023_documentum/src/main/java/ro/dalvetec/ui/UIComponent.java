package ro.dalvetec.ui;

/**
 * The uicomponent.
 */
public interface UIComponent {
}
