package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.ContentDescription;

/**
 * The author document fragment clipboard object.
 */
public class AuthorDocumentFragmentClipboardObject {
  /**
   * Gets the content description.
   */
  public ContentDescription getContentDescription() {
    return null;
  }

  /**
   * Gets the fragment.
   */
  public AuthorDocumentFragment getFragment() {
    return null;
  }
}
