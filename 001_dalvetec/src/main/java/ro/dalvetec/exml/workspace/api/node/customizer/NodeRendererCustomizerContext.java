package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The node renderer customizer context.
 */
public class NodeRendererCustomizerContext {
}
