package ro.dalvetec.ecss.edit;

import ro.dalvetec.ecss.edit.fragment.FragmentException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Inserts content into the text blocks of a document.
 */
public class TextBlockUtil {
  /**
   * Inserts a fragment as it is at an offset.
   *
   * @param editController The controller of the document.
   * @param offset The offset.
   * @param fragment The fragment.
   * @param direct <code>true</code> when the fragment goes in as it is, with no correction.
   * @throws FragmentException The document refuses the edit (it is read-only).
   */
  public static void insertFragmentAt(EditController editController, int offset,
      AuthorDocumentFragment fragment, boolean direct) throws FragmentException {
    if (editController.getReadOnlyReason() != null) {
      throw new FragmentException("The content is read-only: the fragment cannot be inserted.");
    }
    editController.insertFragment(offset, fragment);
  }
}
