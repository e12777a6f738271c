package ro.dalvetec.exml.treeeditor.actions.nodes;

import javax.swing.Icon;

/**
 * The tree editor action.
 */
public abstract class TreeEditorAction {
  /** The text. */
  private String text;
  /** The icon. */
  private Icon icon;
  /** The icon2. */
  private Icon icon2;
  /** The text2. */
  private String text2;

  /**
   * Constructor.
   * @param text The text.
   * @param icon The icon.
   * @param icon2 The icon2.
   * @param text2 The text2.
   */
  public TreeEditorAction(String text, Icon icon, Icon icon2, String text2) {
    this.text = text;
    this.icon = icon;
    this.icon2 = icon2;
    this.text2 = text2;
  }

  /**
   * Apply change.
   */
  protected abstract void applyChange();

  /**
   * Update state.
   * @return The update state.
   */
  public abstract boolean updateState();
}
