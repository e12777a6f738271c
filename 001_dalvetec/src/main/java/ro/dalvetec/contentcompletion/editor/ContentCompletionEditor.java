package ro.dalvetec.contentcompletion.editor;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The popup that shows the documentation of the proposal chosen in a content completion list,
 * beside the component the list belongs to, in the popup layer of its window.
 */
public class ContentCompletionEditor {

  /** Shows the text; a click on it hides it. */
  private final HintPopup hint = new HintPopup(true);

  /**
   * Shows the popup, replacing the text shown.
   *
   * @param text The text to show (HTML or plain).
   * @param invoker The component the popup belongs to.
   * @param bounds The bounds of the invoker, in the coordinates of its root pane.
   * @param lineBounds The line the popup goes under, in the coordinates of the root pane.
   * @param fitToBounds <code>true</code> to give the popup the size of the invoker,
   *          <code>false</code> to give it the size its text needs.
   */
  public void showPopup(String text, Component invoker, Rectangle bounds, Rectangle lineBounds,
      boolean fitToBounds) {
    JRootPane root = SwingUtilities.getRootPane(invoker);
    if (root != null) {
      hint.showHint(text, root, null,
          new Rectangle(lineBounds.x, lineBounds.y + lineBounds.height, bounds.width, bounds.height), fitToBounds);
    }
  }

  /**
   * Hides the popup.
   */
  public void hidePopup() {
    hint.hideHint();
  }

  /**
   * Called when the completion window the popup belongs to was hidden: the popup goes with it.
   */
  public void popupHidden() {
    hidePopup();
  }
}
