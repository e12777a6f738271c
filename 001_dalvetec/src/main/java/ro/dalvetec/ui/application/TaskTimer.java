package ro.dalvetec.ui.application;

/**
 * The task timer.
 */
public class TaskTimer {
}
