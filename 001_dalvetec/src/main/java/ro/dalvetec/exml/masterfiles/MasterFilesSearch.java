package ro.dalvetec.exml.masterfiles;

/**
 * The master files search.
 */
public interface MasterFilesSearch {
}
