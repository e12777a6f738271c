package ro.dalvetec.ui.threads;

/**
 * The background task.
 */
public class BackgroundTask {
}
