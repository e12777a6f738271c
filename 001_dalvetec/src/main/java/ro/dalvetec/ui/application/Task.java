package ro.dalvetec.ui.application;

/**
 * The task.
 */
public interface Task {
}
