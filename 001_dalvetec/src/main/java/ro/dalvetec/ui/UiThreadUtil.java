package ro.dalvetec.ui;

/**
 * The ui thread util.
 */
public enum UiThreadUtil {
}
