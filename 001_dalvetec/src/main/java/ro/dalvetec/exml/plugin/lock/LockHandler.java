package ro.dalvetec.exml.plugin.lock;

/**
 * Locks and unlocks resources of a protocol.
 */
public interface LockHandler {
}
