package ro.dalvetec.exml.masterfiles;

/**
 * The module master files resolver.
 */
public class ModuleMasterFilesResolver {
}
