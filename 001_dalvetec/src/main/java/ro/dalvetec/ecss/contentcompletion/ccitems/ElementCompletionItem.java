package ro.dalvetec.ecss.contentcompletion.ccitems;

import ro.dalvetec.contentcompletion.xml.CIElement;

/**
 * The element completion item.
 */
public class ElementCompletionItem implements CompletionItem {
  /** The c i element. */
  private CIElement ciElement;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public ElementCompletionItem(CIElement ciElement, boolean flag) {
    this.ciElement = ciElement;
    this.flag = flag;
  }

  /**
   * Gets the element.
   */
  public CIElement getElement() {
    return ciElement;
  }

  /**
   * Gets the render string.
   */
  public String getRenderString() {
    return ciElement != null ? ciElement.getQName() : null;
  }

  /**
   * Gets the insert flag.
   */
  public int getInsertFlag() {
    return 0;
  }

  /**
   * Gets the insert text.
   */
  public String getInsertText() {
    return getRenderString();
  }

  /**
   * Gets the kind.
   */
  public int getKind() {
    return 0;
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 1;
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
