package ro.dalvetec.ui;

/**
 * The input url dialog options.
 */
public interface InputUrlDialogOptions {
}
