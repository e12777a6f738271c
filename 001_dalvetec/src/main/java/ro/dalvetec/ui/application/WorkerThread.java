package ro.dalvetec.ui.application;

/**
 * The worker thread.
 */
public class WorkerThread extends Thread {
}
