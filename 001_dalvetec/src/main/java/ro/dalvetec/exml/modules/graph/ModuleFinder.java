package ro.dalvetec.exml.modules.graph;

/**
 * The module finder.
 */
public class ModuleFinder {
}
