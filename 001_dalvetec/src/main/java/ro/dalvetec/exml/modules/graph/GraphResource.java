package ro.dalvetec.exml.modules.graph;

/**
 * The graph resource.
 */
public interface GraphResource {
}
