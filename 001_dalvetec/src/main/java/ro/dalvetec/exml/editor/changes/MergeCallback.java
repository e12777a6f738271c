package ro.dalvetec.exml.editor.changes;

import java.util.Collections;
import java.util.List;

import javax.swing.text.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.exml.resource.ChangeEntry;
import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Computes the changes that an operation (a quick fix, a replace in files) makes to a document,
 * so that a dialog previews them and applies those the user keeps. The changes dialog loads the
 * differences of each document it lists through it, as through any {@link ContentLoader}.
 */
public interface MergeCallback extends ContentLoader {
  /**
   * The differences of a listed document: its changes merged in the changed copy.
   *
   * @param change The listed document, a {@link DocumentResource}.
   * @param original The original content.
   * @param changed The copy that receives the changed content.
   * @return The differences.
   * @throws DiffException When the differences cannot be computed.
   */
  @Override
  default List loadDiffs(ChangeEntry change, Document original, Document changed) throws DiffException {
    return merge((DocumentResource) change, original, changed);
  }

  /**
   * Writes the changed content of a document in the target document and returns the differences.
   * By default the differences are those of {@link #getDiffs(DocumentResource, Document, Document)}.
   *
   * @param source The changed document.
   * @param mergedDocument The document with the changes merged so far.
   * @param targetDocument The document that receives the changed content.
   * @return The differences between the original and the changed content.
   * @throws DiffException When the differences cannot be computed.
   */
  default List<DiffEntry> merge(DocumentResource source, Document mergedDocument, Document targetDocument)
      throws DiffException {
    return getDiffs(source, mergedDocument, targetDocument);
  }

  /**
   * Computes the differences to preview. A callback that only merges gives none.
   *
   * @param source The changed document.
   * @param document The original content.
   * @param resultDoc The document that receives the changed content.
   * @return The differences.
   * @throws DiffException When the differences cannot be computed.
   */
  default List<DiffEntry> getDiffs(DocumentResource source, Document document, Document resultDoc)
      throws DiffException {
    return Collections.emptyList();
  }

  /**
   * A merge callback writes the changed content in the second document it is given, so the
   * dialog shows that document beside the original.
   *
   * @return <code>true</code>.
   */
  @Override
  default boolean isReloadable() {
    return true;
  }

  /**
   * @return <code>true</code> when the changed content is already saved, so applying it needs no
   * save.
   */
  default boolean isContentSaved() {
    return false;
  }

  /**
   * @return <code>true</code> to apply the changes without asking the user.
   */
  default boolean isAutoApply() {
    return false;
  }

  /**
   * @return <code>true</code> when the callback can be used.
   */
  default boolean isEnabled() {
    return true;
  }
}
