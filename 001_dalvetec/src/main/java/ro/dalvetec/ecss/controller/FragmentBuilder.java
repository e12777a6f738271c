package ro.dalvetec.ecss.controller;

import ro.dalvetec.ecss.dom.ReferenceElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The fragment builder.
 */
public class FragmentBuilder {
  /**
   * Build fragment.
   */
  public static AuthorDocumentFragment buildFragment(AuthorDocumentFragment authorDocumentFragment, ReferenceElement referenceElement) {
    return null;
  }
}
