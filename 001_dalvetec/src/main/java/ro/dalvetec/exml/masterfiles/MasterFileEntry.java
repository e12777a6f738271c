package ro.dalvetec.exml.masterfiles;

/**
 * The master file entry.
 */
public interface MasterFileEntry {
}
