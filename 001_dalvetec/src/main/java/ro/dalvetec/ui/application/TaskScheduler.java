package ro.dalvetec.ui.application;

/**
 * The task scheduler.
 */
public class TaskScheduler {
}
