package ro.dalvetec.exml.modules.graph;

/**
 * The resolver2.
 */
public interface Resolver2 {
}
