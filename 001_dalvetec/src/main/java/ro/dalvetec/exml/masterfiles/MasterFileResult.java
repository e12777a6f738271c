package ro.dalvetec.exml.masterfiles;

/**
 * The master file result.
 */
public class MasterFileResult {
}
