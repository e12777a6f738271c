package ro.dalvetec.exml.plugin.lock;

/**
 * The base of lock handlers.
 */
public abstract class LockHandlerBase implements LockHandler {
}
