package ro.dalvetec.ecss.contentcompletion.ccitems;

import java.util.Set;

/**
 * The choose element completion item.
 */
public class ChooseElementCompletionItem implements CompletionItem {
  /**
   * Gets the choices.
   */
  public Set getChoices() {
    return null;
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
    return null;
  }

  /**
   * Gets the kind.
   */
  public int getKind() {
    return 0;
  }

  /**
   * Gets the render string.
   */
  public String getRenderString() {
    return "Element...";
  }

  /**
   * Gets the type.
   */
  public int getType() {
    return 5;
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
