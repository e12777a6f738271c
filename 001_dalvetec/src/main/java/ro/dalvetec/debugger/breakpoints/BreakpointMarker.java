package ro.dalvetec.debugger.breakpoints;

import javax.swing.text.Position;

/**
 * Marks the place of a breakpoint in the text of a document, following its edits.
 */
public interface BreakpointMarker {

  /**
   * @return The position of the breakpoint in the document.
   */
  Position getPosition();
}
