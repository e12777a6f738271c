package ro.dalvetec.exml.masterfiles;

/**
 * The master files support.
 */
public interface MasterFilesSupport {
}
