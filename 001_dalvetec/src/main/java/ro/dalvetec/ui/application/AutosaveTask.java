package ro.dalvetec.ui.application;

/**
 * The autosave task.
 */
public interface AutosaveTask {
}
