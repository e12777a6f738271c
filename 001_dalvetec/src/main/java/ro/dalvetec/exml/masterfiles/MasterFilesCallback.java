package ro.dalvetec.exml.masterfiles;

/**
 * The master files callback.
 */
public interface MasterFilesCallback {
}
