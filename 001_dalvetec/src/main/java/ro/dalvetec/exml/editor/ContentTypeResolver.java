package ro.dalvetec.exml.editor;

/**
 * The content type resolver.
 */
public interface ContentTypeResolver {

  /**
   * Returns the content type.
   */
  public static String getContentType(String text) {
    return null;
  }
}
