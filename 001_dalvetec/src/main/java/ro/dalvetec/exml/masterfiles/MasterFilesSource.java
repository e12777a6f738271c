package ro.dalvetec.exml.masterfiles;

/**
 * The master files source.
 */
public interface MasterFilesSource {
}
