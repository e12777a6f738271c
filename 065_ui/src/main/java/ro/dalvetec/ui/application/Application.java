package ro.dalvetec.ui.application;

/**
 * The application.
 */
public interface Application {
}
