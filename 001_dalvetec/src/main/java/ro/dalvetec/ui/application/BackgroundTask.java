package ro.dalvetec.ui.application;

/**
 * The background task.
 */
public interface BackgroundTask {
}
