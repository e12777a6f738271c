package ro.dalvetec.exml.plugin.lock;

/**
 * Thrown when a resource cannot be locked or unlocked.
 */
public class LockException extends Exception {
}
