package ro.dalvetec.ecss.dita.mapeditor;

import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The renderer registry.
 */
public class RendererRegistry {
  /** The node renderer customizer. */
  private XMLNodeRendererCustomizer nodeRendererCustomizer;

  /**
   * Sets the node renderer customizer.
   */
  public void setNodeRendererCustomizer(XMLNodeRendererCustomizer nodeRendererCustomizer) {
    this.nodeRendererCustomizer = nodeRendererCustomizer;
  }
}
