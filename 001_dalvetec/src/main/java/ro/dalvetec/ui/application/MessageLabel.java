package ro.dalvetec.ui.application;

/**
 * The message label.
 */
public interface MessageLabel {
}
