package ro.dalvetec.exml.workspace.api.standalone.ui;

import javax.swing.Action;

/**
 * The button.
 */
public class Button {
  /** The action. */
  private Action action;
  /** The tool tip text. */
  private String toolTipText;
  /** The visible. */
  private boolean visible;

  /**
   * Constructor.
   * @param action The action.
   */
  public Button(Action action) {
    this.action = action;
  }

  /**
   * Set tool tip text.
   * @param text The text.
   */
  public void setToolTipText(String text) {
    this.toolTipText = text;
  }

  /**
   * Set visible.
   * @param isProgress The is progress.
   */
  public void setVisible(boolean isProgress) {
    this.visible = isProgress;
  }
}
