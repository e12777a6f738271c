package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The existing node completion item.
 */
public class ExistingNodeCompletionItem {
  /** The element node. */
  private ElementNode elementNode;

  /** The value. */
  private int value;

  /** The x ml node renderer customizer. */
  private XMLNodeRendererCustomizer xMLNodeRendererCustomizer;

  /**
   * Constructor.
   */
  public ExistingNodeCompletionItem(ElementNode elementNode, int value, XMLNodeRendererCustomizer xMLNodeRendererCustomizer) {
    this.elementNode = elementNode;
    this.value = value;
    this.xMLNodeRendererCustomizer = xMLNodeRendererCustomizer;
  }

  /**
   * Gets the node.
   */
  public ElementNode getNode() {
    return elementNode;
  }

  /**
   * Gets the range.
   */
  public Object getRange() {
    return null;
  }
}
