package ro.dalvetec.syntaxhighlight;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

import ro.dalvetec.ui.scroll.ScrollHelper;

/**
 * Caret that can keep the selection visible and stops blinking while a popup
 * is shown.
 */
public class BlinkingCaret extends DefaultCaret {

  /**
   * Always show the highlighted selection.
   */
  boolean alwaysShowSelection = true;

  /**
   * If the mouse event was consumed by handler.
   */
  private boolean pressConsumed = false;

  /**
   * Handler instance for the admissibility check of selection.
   */
  private CaretMouseListener handler;

  /**
   * Selection range saved when a mouse press was consumed by the handler.
   */
  private int[] selectionRange = null;

  /**
   * Saved blink rate.
   */
  private int savedBlinkRate = 0;

  /**
   * A popup window is about to show.
   */
  private boolean popupPending = false;

  /**
   * Constructor
   *
   * @param handler the CaretMouseListener instance
   */
  public BlinkingCaret(CaretMouseListener handler) {
    this.handler = handler;
    // Blink rate comes from the look and feel, with 500 ms used when it is not an Integer.
    Object blinkRate = UIManager.get("TextArea.caretBlinkRate");

    if (blinkRate instanceof Integer) {
      setBlinkRate((Integer) blinkRate);
    } else {
      setBlinkRate(500);
    }
  }

  /**
   * Focus was gained by text component, restore caret blinking.
   *
   * @param e the FocusEvent instance
   */
  @Override
  public void focusGained(FocusEvent e) {
    this.popupPending = false;

    // Caret blinking was stopped while popup was open, so here we need to
    // restore original blink rate.
    if (this.savedBlinkRate > 0) {
      setBlinkRate(this.savedBlinkRate);
    }

    // If caret is tied to a text component, do the default behavior.
    if (getComponent() != null) {
      super.focusGained(e);
    }
  }

  /**
   * Focus was lost by text component.
   *
   * @param e the FocusEvent instance
   */
  @Override
  public void focusLost(FocusEvent e) {
    super.focusLost(e);

    // Text component lost focus after showing popup window, stop blinking
    // and keep the caret visible.
    if (this.popupPending) {
      // Setting the rate to 0 stops the blink timer. setVisible(true) keeps the caret painted
      // while the popup is open.
      this.savedBlinkRate = getBlinkRate();
      setBlinkRate(0);
      setVisible(true);
    }
  }

  /**
   * Install caret on a text component.
   */
  @Override
  public void install(JTextComponent c) {
    super.install(c);

    if (this.alwaysShowSelection) {
      setSelectionVisible(true);
    }
  }

  /**
   * Sets the selection visibility; the selection is always visible when
   * alwaysShowSelection is set.
   *
   * @param vis visibility
   */
  @Override
  public void setSelectionVisible(boolean vis) {
    // While alwaysShowSelection is set, requests to hide the selection are ignored.
    if (this.alwaysShowSelection) {
      super.setSelectionVisible(true);
    } else {
      super.setSelectionVisible(vis);
    }
  }

  /**
   * Mouse clicked event.
   *
   * @see DefaultCaret#mouseClicked
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // If caret remained intact after mouse pressed handler, continue to the
    // default processing.
    if (!this.pressConsumed && !this.handler.processCaretMouseEvent(e, true)) {
      // Default click handling runs only if neither the press nor this click was consumed by the
      // handler.
      super.mouseClicked(e);
    }
  }

  /**
   * Mouse dragged event.
   *
   * @see DefaultCaret#mouseDragged
   */
  @Override
  public void mouseDragged(MouseEvent e) {
    if (!e.isConsumed() && SwingUtilities.isLeftMouseButton(e)) {
      boolean elasticSelection = false;

      // selectionRange is set only when a consumed press left a selection. Dragging then keeps
      // that whole range: before it, the anchor is the range end; inside it, the range itself is
      // reselected; after it, the anchor is the range start.
      if (this.selectionRange != null) {
        Point p = new Point(e.getX(), e.getY());
        Position.Bias[] bias = new Position.Bias[1];
        JTextComponent c = getComponent();
        int newDot = c.getUI().viewToModel(c, p, bias);

        if (newDot < this.selectionRange[0]) {
          setDot(this.selectionRange[1]);
        } else if (newDot < this.selectionRange[1]) {
          setDot(this.selectionRange[0]);
          moveDot(this.selectionRange[1]);
          elasticSelection = true;
        } else {
          setDot(this.selectionRange[0]);
        }

        // If selection is elastic (extends from minimum to maximum of new selection range),
        // then super.mouseDragged() isn't needed.
        if (!elasticSelection) {
          int oldDot = getDot();
          super.mouseDragged(e);
          int draggedDot = getDot();

          // The scroll direction follows the direction in which the default drag moved the dot.
          if (draggedDot > oldDot) {
            ScrollHelper.scrollForward(this.handler.getTextComponent(), false, true, true);
          } else if (draggedDot < oldDot) {
            ScrollHelper.scrollBackward(this.handler.getTextComponent(), false, true);
          }
        }
      } else {
        super.mouseDragged(e);
      }
    }
  }

  /**
   * Mouse released event.
   *
   * @see DefaultCaret#mouseReleased
   */
  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);

    // Popup triggers can arrive on press or release depending on the platform, so both are
    // checked.
    if (e.isPopupTrigger()) {
      this.popupPending = true;
    }
  }

  /**
   * Mouse pressed event.
   *
   * @see DefaultCaret#mousePressed
   */
  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);

    if (e.isPopupTrigger()) {
      this.popupPending = true;
    }

    // Reset on every press so that a stale consumed state cannot block later clicks.
    this.pressConsumed = false;

    if (this.handler.processCaretMouseEvent(e, false)) {
      // Remember that the press was consumed, so the following click is not
      // processed again in mouseClicked().
      this.pressConsumed = true;
      int dot = getDot();
      int mark = getMark();

      // An empty selection leaves selectionRange unchanged.
      if (dot != mark) {
        this.selectionRange = new int[]{Math.min(dot, mark), Math.max(dot, mark)};
      }
    } else {
      this.selectionRange = null;
    }
  }

  /**
   * Handle caret visibility adjustment, only when the handler allows it.
   *
   * @param nloc New location.
   */
  @Override
  protected void adjustVisibility(Rectangle nloc) {
    // The handler decides whether the view may scroll to the caret.
    if (handler.canAdjustCaretVisibility()) {
      super.adjustVisibility(nloc);
    }
  }

  /**
   * Sets whether the selection is always shown.
   *
   * @param b New always show value.
   */
  public void setAlwaysShowSelection(boolean b) {
    // Takes effect on the next install or setSelectionVisible call.
    this.alwaysShowSelection = b;
  }

}
