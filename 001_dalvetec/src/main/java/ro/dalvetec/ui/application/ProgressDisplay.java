package ro.dalvetec.ui.application;

/**
 * The progress display.
 */
public interface ProgressDisplay {
}
