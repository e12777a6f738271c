package ro.dalvetec.exml.masterfiles;

/**
 * The master files base.
 */
public class MasterFilesBase {
}
