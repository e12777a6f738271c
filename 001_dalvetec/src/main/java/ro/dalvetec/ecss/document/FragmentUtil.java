package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The fragment util.
 */
public class FragmentUtil {
  /**
   * Attach.
   */
  public static void attach(AuthorDocumentFragment authorDocumentFragment, AuthorNode authorNode) {
  }
}
