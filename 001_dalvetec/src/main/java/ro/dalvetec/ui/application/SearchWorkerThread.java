package ro.dalvetec.ui.application;

/**
 * The search worker thread.
 */
public class SearchWorkerThread extends Thread {
}
