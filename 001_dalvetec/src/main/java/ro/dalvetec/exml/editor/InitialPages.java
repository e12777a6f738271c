package ro.dalvetec.exml.editor;

/**
 * The page a document of a content type opens in when no other is asked for.
 */
public final class InitialPages {

  /**
   * Private constructor: static methods only.
   */
  private InitialPages() {
  }

  /**
   * Returns the page the documents of a content type open in: the text page, the one every
   * editor has.
   *
   * @param mimeType The content type, may be <code>null</code>.
   * @return The page ID, or <code>null</code> for an unknown content type.
   */
  public static String getInitialPage(String mimeType) {
    return mimeType != null ? EditorPageAssociations.TEXT_PAGE : null;
  }
}
