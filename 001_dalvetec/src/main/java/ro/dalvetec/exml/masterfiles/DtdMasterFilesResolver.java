package ro.dalvetec.exml.masterfiles;

/**
 * The dtd master files resolver.
 */
public class DtdMasterFilesResolver {
}
