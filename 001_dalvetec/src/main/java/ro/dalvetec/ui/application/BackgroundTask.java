package ro.dalvetec.ui.application;

/**
 * A scheduled task that works in the background; the work is written in {@link #execute()}.
 */
public class BackgroundTask extends ScheduledTask {
}
