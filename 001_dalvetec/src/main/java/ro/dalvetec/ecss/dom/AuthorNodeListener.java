package ro.dalvetec.ecss.dom;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import ro.dalvetec.ui.marks.BreakpointMark;

/**
 * The author node listener.
 */
public class AuthorNodeListener {
  /**
   * Mark changed.
   */
  protected void markChanged(BreakpointMark breakpoint) {
  }

  /**
   * Gets the marks.
   */
  public List getMarks() {
    return null;
  }

  /**
   * Accepts mark.
   */
  protected boolean acceptsMark(BreakpointMark breakpointMark) {
    return false;
  }

  /**
   * Remove mark.
   */
  public void removeMark(BreakpointMark breakpoint) {
  }

  /**
   * Remove all marks.
   */
  public void removeAllMarks() {
  }

  /**
   * Paint layer.
   */
  public void paintLayer(Graphics graphics, Rectangle rectangle) {
  }

  /**
   * Gets the layer type.
   */
  public int getLayerType() {
    return 0;
  }

  /**
   * Document changed.
   */
  public void documentChanged(AuthorDocumentImpl oldDocument, AuthorDocumentImpl newDocument) {
  }
}
