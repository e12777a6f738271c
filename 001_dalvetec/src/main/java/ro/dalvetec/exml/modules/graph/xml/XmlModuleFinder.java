package ro.dalvetec.exml.modules.graph.xml;

/**
 * The xml module finder.
 */
public class XmlModuleFinder {
}
