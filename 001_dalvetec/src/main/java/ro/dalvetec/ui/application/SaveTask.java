package ro.dalvetec.ui.application;

/**
 * The save task.
 */
public interface SaveTask {
}
