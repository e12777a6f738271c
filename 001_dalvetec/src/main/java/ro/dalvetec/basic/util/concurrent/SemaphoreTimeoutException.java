package ro.dalvetec.basic.util.concurrent;

/**
 * Exception to be thrown by a Semaphore when there is a timeout.
 */
public class SemaphoreTimeoutException extends Exception {
}
