package ro.dalvetec.exml.masterfiles;

/**
 * The master files resolver.
 */
public interface MasterFilesResolver {
}
