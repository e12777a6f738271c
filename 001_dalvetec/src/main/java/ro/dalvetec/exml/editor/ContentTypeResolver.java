package ro.dalvetec.exml.editor;

/**
 * Guesses the content type of a resource from its name.
 */
public interface ContentTypeResolver {

  /**
   * The content type of a resource from the extension of its name (see
   * {@link MimeTypeUtil#getMimeType(String)}).
   *
   * @param systemId The path, URL or system ID of the resource.
   * @return The content type, <code>null</code> when the extension is not known.
   */
  public static String getContentType(String systemId) {
    return MimeTypeUtil.getMimeType(systemId);
  }
}
