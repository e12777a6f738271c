package ro.dalvetec.exml.modules.graph.ditaot.contexts;

/**
 * The dita ot project node.
 */
public interface DitaOtProjectNode {
}
