package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;

/**
 * What strict editing allows at a place of a document, which the content completion items are
 * filtered with.
 */
public interface StrictEditingContext {
  /**
   * @param description The content, such as text.
   * @param offset Where it would be inserted.
   * @param mode How the insertion is evaluated.
   * @return How much of the content strict editing allows there; 0 for none.
   * @throws BadLocationException When the offset is not in the document.
   */
  int getContentCount(ContentDescription description, int offset, short mode) throws BadLocationException;

  /**
   * @return <code>true</code> when strict editing is active for the document.
   */
  boolean isEnabled();
}
