package ro.dalvetec.exml.modules.graph.xsl;

/**
 * The xsl module finder.
 */
public class XslModuleFinder {
}
