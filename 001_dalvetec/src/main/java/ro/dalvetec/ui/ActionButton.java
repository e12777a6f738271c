package ro.dalvetec.ui;

/**
 * The action button.
 */
public interface ActionButton {
}
