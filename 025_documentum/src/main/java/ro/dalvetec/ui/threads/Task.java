package ro.dalvetec.ui.threads;

/**
 * The task.
 */
public interface Task {
}
