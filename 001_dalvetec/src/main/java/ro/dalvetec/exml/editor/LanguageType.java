package ro.dalvetec.exml.editor;

/**
 * The comments of a language named by its syntax highlighting: block comments
 * <code>/* *&#47;</code> for the JavaScript like languages, XML comments for the others.
 */
public class LanguageType extends LanguageDelimiters {

  /**
   * Creates the delimiters of a language.
   *
   * @param tokenMarkerName The name of the syntax highlighting of the language.
   */
  public LanguageType(String tokenMarkerName) {
    super(tokenMarkerName, isBlockCommented(tokenMarkerName) ? "/*" : "<!--",
        isBlockCommented(tokenMarkerName) ? "*/" : "-->",
        isBlockCommented(tokenMarkerName) ? "/ *" : "<!- -",
        isBlockCommented(tokenMarkerName) ? "* /" : "- ->",
        isBlockCommented(tokenMarkerName) ? new String[] {"*/"} : new String[] {"--"});
  }

  /**
   * Tells whether a language has block comments.
   *
   * @param tokenMarkerName The name of the syntax highlighting of the language.
   * @return <code>true</code> for the JavaScript like languages.
   */
  private static boolean isBlockCommented(String tokenMarkerName) {
    return tokenMarkerName != null && tokenMarkerName.matches("(?i)json.*|javascript|js|css|less|java");
  }
}
