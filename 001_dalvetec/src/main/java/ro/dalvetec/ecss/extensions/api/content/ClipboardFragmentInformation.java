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
  String getOriginalLocation();

  /**
   * Gets the purpose id.
   */
  int getPurposeID();
}
