package ro.dalvetec.io;

/**
 * Tracks the progress of a long operation the user may cancel.
 */
public interface ProgressTrackerInterface extends ProgressListener, Cancelable {
}
