package ro.dalvetec.exml.modules.graph.dita.project;

/**
 * The dita ot project file.
 */
public interface DitaOtProjectFile {
}
