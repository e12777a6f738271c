package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.ContentDescription;

/**
 * The author document fragment clipboard object.
 */
public interface AuthorDocumentFragmentClipboardObject {
  /**
   * Gets the content description.
   */
  ContentDescription getContentDescription();

  /**
   * Gets the fragment.
   */
  AuthorDocumentFragment getFragment();
}
