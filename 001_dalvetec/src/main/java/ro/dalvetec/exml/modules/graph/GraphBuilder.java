package ro.dalvetec.exml.modules.graph;

/**
 * The graph builder.
 */
public interface GraphBuilder {
}
