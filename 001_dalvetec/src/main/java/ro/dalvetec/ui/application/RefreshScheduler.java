package ro.dalvetec.ui.application;

/**
 * The refresh scheduler.
 */
public class RefreshScheduler {
}
