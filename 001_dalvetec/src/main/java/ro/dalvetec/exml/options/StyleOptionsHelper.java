package ro.dalvetec.exml.options;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import ro.dalvetec.options.DefaultOptions;

/**
 * The font style overrides of syntax highlighting. An override is an integer option named
 * "style.&lt;lexer name&gt;.&lt;token id&gt;", where the lexer name is the one a token marker
 * reports (for example "XML") and the value is a font style (0 for plain, which means no override).
 * <p>
 * Overrides are user choices only: the defaults hold none.
 */
public final class StyleOptionsHelper {

  /** The prefix of every style override key. */
  public static final String STYLE_KEY_PREFIX = "style.";

  /** Not instantiated. */
  private StyleOptionsHelper() {
  }

  /**
   * @param lexerName The lexer name.
   * @param tokenId The token id.
   * @return The key of the style override of that token.
   */
  public static String getStyleKey(String lexerName, int tokenId) {
    return STYLE_KEY_PREFIX + lexerName + "." + tokenId;
  }

  /**
   * Leaves the defaults with no style override: any override already in them is removed, so every
   * token is drawn in the plain font of its color scheme until the user chooses otherwise.
   *
   * @param defaults The defaults being built.
   */
  public static void setDefaults(DefaultOptions defaults) {
    List<String> overrides = new ArrayList<>();
    for (Iterator<?> it = defaults.getObjectsMap().keySet().iterator(); it.hasNext();) {
      Object key = it.next();
      if (key instanceof String && getLexerName((String) key) != null) {
        overrides.add((String) key);
      }
    }
    for (String key : overrides) {
      defaults.remove(key);
    }
  }

  /**
   * @return The lexer names that have at least one style override in the application options,
   *         sorted.
   */
  public static String[] getStyleNames() {
    return getStyleNames(Options.getInstance().getObjectsMap());
  }

  /**
   * @param options The stored options, by key.
   * @return The lexer names that have at least one style override among the options, sorted.
   */
  static String[] getStyleNames(Map<?, ?> options) {
    TreeSet<String> names = new TreeSet<>();
    for (Object key : options.keySet()) {
      if (key instanceof String) {
        String lexer = getLexerName((String) key);
        if (lexer != null) {
          names.add(lexer);
        }
      }
    }
    return names.toArray(new String[0]);
  }

  /**
   * @param key An option key.
   * @return The lexer name when the key is a style override key, otherwise null.
   */
  static String getLexerName(String key) {
    if (!key.startsWith(STYLE_KEY_PREFIX)) {
      return null;
    }
    int lastDot = key.lastIndexOf('.');
    if (lastDot <= STYLE_KEY_PREFIX.length() || lastDot == key.length() - 1) {
      return null;
    }
    for (int i = lastDot + 1; i < key.length(); i++) {
      if (!Character.isDigit(key.charAt(i))) {
        return null;
      }
    }
    return key.substring(STYLE_KEY_PREFIX.length(), lastDot);
  }
}
