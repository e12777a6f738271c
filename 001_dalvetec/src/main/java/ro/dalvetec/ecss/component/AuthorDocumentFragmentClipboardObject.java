package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.ContentDescription;

/**
 * The author document fragment clipboard object.
 */
public class AuthorDocumentFragmentClipboardObject {
  /** The author document fragment. */
  private AuthorDocumentFragment authorDocumentFragment;

  /** The content description. */
  private ContentDescription contentDescription;

  /**
   * Constructor.
   */
  public AuthorDocumentFragmentClipboardObject(AuthorDocumentFragment authorDocumentFragment, ContentDescription contentDescription) {
    this.authorDocumentFragment = authorDocumentFragment;
    this.contentDescription = contentDescription;
  }

  /**
   * Gets the content description.
   */
  public ContentDescription getContentDescription() {
    return contentDescription;
  }

  /**
   * Gets the fragment.
   */
  public AuthorDocumentFragment getFragment() {
    return authorDocumentFragment;
  }
}
