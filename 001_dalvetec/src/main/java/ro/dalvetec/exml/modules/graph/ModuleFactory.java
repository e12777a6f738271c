package ro.dalvetec.exml.modules.graph;

/**
 * The module factory.
 */
public interface ModuleFactory {
}
