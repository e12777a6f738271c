package ro.dalvetec.exml.modules.graph.xml;

/**
 * The xml module node.
 */
public interface XmlModuleNode {
}
