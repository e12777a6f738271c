package ro.dalvetec.ui.application;

/**
 * The uitask.
 */
public interface UITask {
}
