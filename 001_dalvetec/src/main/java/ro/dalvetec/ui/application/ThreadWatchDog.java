package ro.dalvetec.ui.application;

/**
 * The thread watch dog.
 */
public class ThreadWatchDog {
}
