package ro.dalvetec.contentcompletion.editor;

import java.net.URL;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.ui.marks.BreakpointCreationException;
import ro.dalvetec.ui.marks.BreakpointMark;

/**
 * A text editor with content completion: its text component and the completion manager that
 * proposes what to insert.
 */
public interface CCEditor extends CCTextComponent {

  /** Gives the keyboard focus to the editor. */
  void requestFocus();

  /** @return The text component being edited (in a split editor, the focused one). */
  JTextComponent getActiveComponent();

  /** @return The completion manager, or <code>null</code>. */
  CCManager getCCManager();

  /**
   * @return <code>true</code> if the long lines are wrapped at the width of the view.
   */
  boolean getLineWrap();

  /**
   * @param wrap <code>true</code> to wrap the long lines at the width of the view, <code>false</code>
   * to scroll them horizontally.
   */
  void setLineWrap(boolean wrap);

  /**
   * Replaces a range of the text of the active component, as one edit when the document allows.
   *
   * @param str The new text, <code>null</code> or empty to only remove.
   * @param start Where the range starts.
   * @param end Where the range ends.
   * @throws IllegalArgumentException When the range is not in the document.
   */
  default void replaceRange(String str, int start, int end) {
    Document doc = getActiveComponent().getDocument();
    try {
      if (doc instanceof AbstractDocument) {
        ((AbstractDocument) doc).replace(start, end - start, str, null);
      } else {
        doc.remove(start, end - start);
        if (str != null && !str.isEmpty()) {
          doc.insertString(start, str, null);
        }
      }
    } catch (BadLocationException e) {
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  /**
   * Sets a debugger breakpoint.
   *
   * @param offset An offset on the line of the breakpoint.
   * @param systemID The location of the document.
   * @return The breakpoint.
   * @throws BreakpointCreationException When the line already has one, or the offset is not in the
   *     document.
   */
  BreakpointMark createBreakPoint(int offset, URL systemID) throws BreakpointCreationException;

  /**
   * @param line A line, 0-based.
   * @return <code>true</code> when a debugger breakpoint stands on the line.
   */
  boolean hasBreakPointAtLine(int line);

  /**
   * Removes the debugger breakpoints of the document.
   */
  void removeAllBreakPoints();
}
