package ro.dalvetec.exml.modules.graph.schematron;

/**
 * The schematron module finder.
 */
public interface SchematronModuleFinder {
}
