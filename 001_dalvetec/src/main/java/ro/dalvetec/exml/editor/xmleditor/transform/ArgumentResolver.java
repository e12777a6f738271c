package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The argument resolver.
 */
public interface ArgumentResolver {

  /**
   * Resolves the argument.
   */
  public static String resolveArgument(String paramValue, String text, String text2) {
    return null;
  }
}
