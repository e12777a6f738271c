package ro.dalvetec.ui.application;

/**
 * The refresh job.
 */
public interface RefreshJob {
}
