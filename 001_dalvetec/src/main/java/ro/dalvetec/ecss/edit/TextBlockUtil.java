package ro.dalvetec.ecss.edit;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The text block util.
 */
public class TextBlockUtil {
  /**
   * Insert fragment at.
   */
  public static void insertFragmentAt(EditController editController, int value, AuthorDocumentFragment authorDocumentFragment, boolean flag) {
  }
}
