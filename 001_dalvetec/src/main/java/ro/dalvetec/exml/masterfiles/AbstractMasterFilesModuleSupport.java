package ro.dalvetec.exml.masterfiles;

/**
 * The abstract master files module support.
 */
public class AbstractMasterFilesModuleSupport {
}
