package ro.dalvetec.ui.application;

/**
 * A scheduled task that refreshes data; the work is written in {@link #execute()}.
 */
public class RefreshTask extends ScheduledTask {
}
