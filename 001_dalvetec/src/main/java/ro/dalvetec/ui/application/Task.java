package ro.dalvetec.ui.application;

/**
 * A task run by a pool of threads.
 */
public interface Task extends Runnable {
}
