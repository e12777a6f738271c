package ro.dalvetec.exml.plugin.lock;

/**
 * The base of the lock handlers of the protocols.
 */
public abstract class LockHandlerBase implements LockHandler {
}
