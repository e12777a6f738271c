package ro.dalvetec.ecss.edit;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The fragment factory.
 */
public class FragmentFactory {
  /**
   * Create text fragment.
   */
  public static AuthorDocumentFragment createTextFragment(String text) {
    return null;
  }
}
