package ro.dalvetec.ecss.extensions.ant;

import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.exml.workspace.api.node.customizer.NodeRendererCustomizerContext;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The ant node renderer customizer.
 */
public class AntNodeRendererCustomizer extends XMLNodeRendererCustomizer {
  /**
   * Gets the rendering information.
   */
  public BasicRenderingInformation getRenderingInformation(NodeRendererCustomizerContext context) {
    return null;
  }
}
