package ro.dalvetec.ecss.extensions.api.node;

import javax.swing.text.BadLocationException;

/**
 * Iterates over the characters of the document content.
 */
public interface ContentIterator {

  /**
   * @return <code>true</code> if there is a next character.
   */
  boolean hasNext();

  /**
   * @return The next character.
   * @throws BadLocationException When there is no next character.
   */
  char next() throws BadLocationException;
}
