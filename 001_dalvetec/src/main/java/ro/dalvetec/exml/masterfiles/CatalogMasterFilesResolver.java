package ro.dalvetec.exml.masterfiles;

/**
 * The catalog master files resolver.
 */
public class CatalogMasterFilesResolver {
}
