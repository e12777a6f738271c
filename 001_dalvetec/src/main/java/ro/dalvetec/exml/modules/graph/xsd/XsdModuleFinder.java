package ro.dalvetec.exml.modules.graph.xsd;

/**
 * The xsd module finder.
 */
public interface XsdModuleFinder {
}
