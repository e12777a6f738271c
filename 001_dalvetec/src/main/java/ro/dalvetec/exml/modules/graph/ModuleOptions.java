package ro.dalvetec.exml.modules.graph;

/**
 * The module options.
 */
public interface ModuleOptions {
}
