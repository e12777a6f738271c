package ro.dalvetec.exml.schemaassociation.actions.editor;

import javax.swing.ImageIcon;

/**
 * The editor action.
 */
public abstract class EditorAction {
  /** The action available. */
  private boolean actionAvailable;

  /**
   * Perform action.
   */
  protected abstract void performAction();

  /**
   * Is action available.
   * @return The action available.
   */
  public boolean isActionAvailable() {
    return actionAvailable;
  }
  /** The text. */
  private String text;
  /** The image icon. */
  private ImageIcon imageIcon;
  /** The image icon2. */
  private ImageIcon imageIcon2;
  /** The text2. */
  private String text2;

  /**
   * Constructor.
   * @param text The text.
   * @param imageIcon The image icon.
   * @param imageIcon2 The image icon2.
   * @param text2 The text2.
   */
  public EditorAction(String text, ImageIcon imageIcon, ImageIcon imageIcon2, String text2) {
    this.text = text;
    this.imageIcon = imageIcon;
    this.imageIcon2 = imageIcon2;
    this.text2 = text2;
  }
}
