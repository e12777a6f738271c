package ro.dalvetec.diff;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

/**
 * Maps the absolute offsets of a compared view to the offsets of its document.
 */
public interface OffsetMapper {

  /**
   * @param offset An absolute offset in the compared view.
   * @return A position at the matching offset in the document, kept as the document changes.
   * @throws BadLocationException When the offset is not in the document.
   */
  Position mapOffset(int offset) throws BadLocationException;
}
