package ro.dalvetec.exml.masterfiles;

/**
 * The source entry.
 */
public class SourceEntry {
}
