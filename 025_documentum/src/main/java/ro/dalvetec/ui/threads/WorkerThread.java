package ro.dalvetec.ui.threads;

/**
 * The worker thread.
 */
public class WorkerThread extends Thread {
}
