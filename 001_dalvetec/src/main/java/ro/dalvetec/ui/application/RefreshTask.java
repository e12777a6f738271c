package ro.dalvetec.ui.application;

/**
 * The refresh task.
 */
public interface RefreshTask {
}
