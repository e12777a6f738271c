package ro.dalvetec.exml.plugin.lock;

/**
 * Locks the resources of a protocol while they are edited. The protocol handlers add the locking
 * operations they support.
 */
public interface LockHandler {
}
