package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The fragment creator.
 */
public class FragmentCreator {
  /**
   * Create fragment.
   */
  public static AuthorDocumentFragment createFragment(AuthorDocumentImpl authorDocumentImpl, int value, int value2, boolean flag, boolean flag2, boolean flag3) {
    return null;
  }
}
