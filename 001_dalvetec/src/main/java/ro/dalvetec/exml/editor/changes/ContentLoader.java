package ro.dalvetec.exml.editor.changes;

import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.exml.resource.ChangeEntry;

/**
 * Loads the changes of a document into the two documents that the changes dialog compares.
 */
public interface ContentLoader {
  /**
   * Loads a changed document: the original content in the first document, the changed one in
   * the second.
   *
   * @param change The changed document.
   * @param original The document that receives the original content.
   * @param changed The document that receives the changed content.
   * @return The differences between the two.
   * @throws DiffException When the differences cannot be computed.
   */
  List loadDiffs(ChangeEntry change, Document original, Document changed) throws DiffException;

  /**
   * @return <code>true</code> when the documents can be loaded again from their URLs, so the
   * dialog can show and reload them.
   */
  default boolean isReloadable() {
    return false;
  }
}
