package ro.dalvetec.exml.masterfiles;

/**
 * The master files provider.
 */
public interface MasterFilesProvider {
}
