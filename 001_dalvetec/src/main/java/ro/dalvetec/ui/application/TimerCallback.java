package ro.dalvetec.ui.application;

/**
 * The timer callback.
 */
public interface TimerCallback {
}
