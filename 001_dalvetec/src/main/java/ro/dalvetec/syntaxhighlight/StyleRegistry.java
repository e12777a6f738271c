package ro.dalvetec.syntaxhighlight;

import java.awt.Color;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;

/**
 * The styles of the syntax highlight: the colors the options give each kind of token of each
 * language ("color.&lt;language&gt;.&lt;token kind&gt;").
 */
public final class StyleRegistry {

  /** The one instance. */
  private static final StyleRegistry INSTANCE = new StyleRegistry();

  /**
   * Use {@link #getInstance()}.
   */
  private StyleRegistry() {
  }

  /**
   * @return The registry.
   */
  public static StyleRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * @param language The name of the language (its token marker's name).
   * @param tokenKind The kind of token.
   * @return The opacity of the token's color, from 0 (transparent) to 255 (opaque, also when the
   *         options give no color).
   */
  public int getAlpha(String language, byte tokenKind) {
    Color color = OptionsWrapper.getColor("color." + language + "." + tokenKind, Options.getInstance());
    return color != null ? color.getAlpha() : 255;
  }
}
