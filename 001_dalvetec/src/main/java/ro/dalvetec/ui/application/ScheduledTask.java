package ro.dalvetec.ui.application;

/**
 * The scheduled task.
 */
public class ScheduledTask {
}
