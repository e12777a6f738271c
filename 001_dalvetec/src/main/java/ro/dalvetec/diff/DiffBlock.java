package ro.dalvetec.diff;

import javax.swing.text.BadLocationException;

/**
 * Diff block.
 */
public interface DiffBlock {
  /**
   * Check if overlaps diff block.
   *
   * @param other Diff block.
   *
   * @return <code>true</code> if overlaps, otherwise - <code>false</code>.
   */
  boolean overlaps(DiffBlock other) throws BadLocationException;

  /**
   * Get start line.
   *
   * @return Start line index.
   */
  int getStartLine();

  /**
   * Get end line.
   *
   * @return End line index.
   */
  int getEndLine();
}
