package ro.dalvetec.ui.application;

/**
 * The cancelable task.
 */
public class CancelableTask {
}
