package ro.dalvetec.document;

import javax.swing.event.DocumentEvent;

/**
 * Keeps a model built from the tokens of a document (an outline, for example) up to date with the
 * changes of the document.
 */
public interface TokenDocumentListener {

  /**
   * Updates the model after a change of the document.
   *
   * @param e The change, <code>null</code> for the whole document.
   * @return The range of lines whose tokens changed, <code>null</code> if none did.
   */
  ChangedRange onChange(DocumentEvent e);

  /**
   * Stops updating the model until {@link #resetAndReparse()}.
   */
  void suspendUpdates();

  /**
   * Rebuilds the model from the whole document and resumes the updates.
   */
  void resetAndReparse();

  /**
   * @return <code>true</code> while the updates are suspended.
   */
  boolean isSuspended();
}
