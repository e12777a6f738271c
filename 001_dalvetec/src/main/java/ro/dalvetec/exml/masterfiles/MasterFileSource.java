package ro.dalvetec.exml.masterfiles;

/**
 * The master file source.
 */
public interface MasterFileSource {
}
