package ro.dalvetec.exml.modules.graph;

/**
 * The module source.
 */
public interface ModuleSource {
}
