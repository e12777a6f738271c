package ro.dalvetec.ecss.extensions.api.content;

/**
 * The clipboard fragment information.
 */
public interface ClipboardFragmentInformation {
  /**
   * Gets the fragment.
   */
  String getFragment();

  /**
   * Gets the location of last paste.
   */
  String getLocationOfLastPaste();

  /**
   * Gets the original location.
   */
  Object getOriginalLocation();

  /**
   * Gets the purpose id.
   */
  int getPurposeID();
}
