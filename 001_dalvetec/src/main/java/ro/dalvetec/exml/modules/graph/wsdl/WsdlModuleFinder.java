package ro.dalvetec.exml.modules.graph.wsdl;

/**
 * The wsdl module finder.
 */
public interface WsdlModuleFinder {
}
