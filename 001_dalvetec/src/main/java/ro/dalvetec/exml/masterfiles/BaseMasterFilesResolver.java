package ro.dalvetec.exml.masterfiles;

/**
 * The base master files resolver.
 */
public interface BaseMasterFilesResolver {
}
