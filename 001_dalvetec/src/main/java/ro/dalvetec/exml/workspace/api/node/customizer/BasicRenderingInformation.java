package ro.dalvetec.exml.workspace.api.node.customizer;

/**
 * The basic rendering information.
 */
public class BasicRenderingInformation {
}
