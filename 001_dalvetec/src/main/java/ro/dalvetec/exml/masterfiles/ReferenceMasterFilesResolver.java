package ro.dalvetec.exml.masterfiles;

/**
 * The reference master files resolver.
 */
public class ReferenceMasterFilesResolver {
}
