package ro.dalvetec.ecss.strictediting;

/**
 * The deletion info.
 */
public interface DeletionInfo {
}
