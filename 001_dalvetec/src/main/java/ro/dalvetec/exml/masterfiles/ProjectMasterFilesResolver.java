package ro.dalvetec.exml.masterfiles;

/**
 * The project master files resolver.
 */
public class ProjectMasterFilesResolver {
}
