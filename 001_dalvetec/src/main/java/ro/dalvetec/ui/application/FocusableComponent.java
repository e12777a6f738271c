package ro.dalvetec.ui.application;

/**
 * The focusable component.
 */
public interface FocusableComponent {
}
