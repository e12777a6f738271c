package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The xmlnode renderer customizer.
 */
public class XMLNodeRendererCustomizer {
}
