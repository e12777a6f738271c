package ro.dalvetec.ui;

/**
 * The progress dialog.
 */
public interface ProgressDialog {
}
