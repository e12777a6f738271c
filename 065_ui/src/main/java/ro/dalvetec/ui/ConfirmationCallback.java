package ro.dalvetec.ui;

/**
 * The confirmation callback.
 */
public interface ConfirmationCallback {
}
