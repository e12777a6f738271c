package ro.dalvetec.ui.application;

/**
 * The task queue.
 */
public class TaskQueue {
}
