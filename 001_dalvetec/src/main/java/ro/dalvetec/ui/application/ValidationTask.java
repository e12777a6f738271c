package ro.dalvetec.ui.application;

/**
 * The validation task.
 */
public interface ValidationTask {
}
