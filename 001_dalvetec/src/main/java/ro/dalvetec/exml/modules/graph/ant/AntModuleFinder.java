package ro.dalvetec.exml.modules.graph.ant;

/**
 * The ant module finder.
 */
public interface AntModuleFinder {
}
