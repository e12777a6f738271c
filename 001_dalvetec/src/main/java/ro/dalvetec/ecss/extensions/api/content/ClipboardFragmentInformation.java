package ro.dalvetec.ecss.extensions.api.content;

import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The clipboard fragment information.
 */
public interface ClipboardFragmentInformation {
  /**
   * Gets the fragment.
   */
  AuthorDocumentFragment getFragment();

  /**
   * Gets the location of last paste.
   */
  String getLocationOfLastPaste();

  /**
   * Gets the original location.
   */
  String getOriginalLocation();

  /**
   * Gets the purpose id.
   */
  int getPurposeID();
}
