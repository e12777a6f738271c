package ro.dalvetec.exml.modules.graph.dita.project;

/**
 * The dita ot project module node.
 */
public interface DitaOtProjectModuleNode {
}
