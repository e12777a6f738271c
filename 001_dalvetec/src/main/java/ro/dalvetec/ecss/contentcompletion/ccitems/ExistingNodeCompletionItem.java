package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.exml.workspace.api.node.customizer.XMLNodeRendererCustomizer;

/**
 * The existing node completion item.
 */
public class ExistingNodeCompletionItem implements CompletionItem {
  /** The element node. */
  private ElementNode elementNode;

  /** The value. */
  private int value;

  /** The node renderer customizer. */
  private XMLNodeRendererCustomizer nodeRendererCustomizer;

  /**
   * Constructor.
   */
  public ExistingNodeCompletionItem(ElementNode elementNode, int value, XMLNodeRendererCustomizer nodeRendererCustomizer) {
    this.elementNode = elementNode;
    this.value = value;
    this.nodeRendererCustomizer = nodeRendererCustomizer;
  }

  /**
   * Gets the node.
   */
  public ElementNode getNode() {
    return elementNode;
  }

  /**
   * @return Where the existing node stands in the document: the node itself, whose start and end
   * offsets bound it.
   */
  public ElementNode getRange() {
    return elementNode;
  }

  /**
   * Gets the insert flag.
   */
  public int getInsertFlag() {
    return value;
  }

  /**
   * Gets the insert text.
   */
  public String getInsertText() {
    return null;
  }

  /**
   * Gets the kind.
   */
  public int getKind() {
    return value;
  }

  /**
   * Gets the render string.
   */
  public String getRenderString() {
    return null;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return value;
  }

  /** The present position. */
  private int presentPosition;

  /**
   * Sets the present position.
   */
  public void setPresentPosition(int value) {
    this.presentPosition = value;
  }

  /** The selectable. */
  private boolean selectable;

  /**
   * Sets the selectable.
   */
  public void setSelectable(boolean flag) {
    this.selectable = flag;
  }
}
