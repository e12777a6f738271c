package ro.dalvetec.syntaxhighlight;

import java.awt.Color;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;

/**
 * The colors given to the tags of one namespace prefix, read from the options
 * ("tag.prefix.color.&lt;prefix&gt;" for the text, "tag.prefix.bgr.&lt;prefix&gt;" for the
 * background). A prefix with no color set gives <code>null</code>, and the token's own color is used.
 */
public final class TagColors {

  /**
   * Start of the option key of the foreground color of a prefix.
   */
  private static final String FOREGROUND_KEY = "tag.prefix.color.";

  /**
   * Start of the option key of the background color of a prefix.
   */
  private static final String BACKGROUND_KEY = "tag.prefix.bgr.";

  /**
   * Not instantiated.
   */
  private TagColors() {
  }

  /**
   * @param prefix The namespace prefix.
   * @return The color of the tags with this prefix, <code>null</code> if none is set.
   */
  public static Color getForeground(String prefix) {
    return OptionsWrapper.getColor(FOREGROUND_KEY + prefix, Options.getInstance());
  }

  /**
   * @param prefix The namespace prefix.
   * @return The background of the tags with this prefix, <code>null</code> if none is set.
   */
  public static Color getBackground(String prefix) {
    return OptionsWrapper.getColor(BACKGROUND_KEY + prefix, Options.getInstance());
  }

  /**
   * @param tagName The qualified name of a tag.
   * @return The color of its prefix, <code>null</code> for no prefix or no color set.
   */
  public static Color getTagNameColor(String tagName) {
    String prefix = prefixOf(tagName);
    return prefix == null ? null : getForeground(prefix);
  }

  /**
   * @param tagName The qualified name of a tag.
   * @return The background of its prefix, <code>null</code> for no prefix or no color set.
   */
  public static Color getTagBackground(String tagName) {
    String prefix = prefixOf(tagName);
    return prefix == null ? null : getBackground(prefix);
  }

  /**
   * @return The text before the first ':' of the name, <code>null</code> if there is none.
   */
  private static String prefixOf(String tagName) {
    int colon = tagName == null ? -1 : tagName.indexOf(':');
    return colon == -1 ? null : tagName.substring(0, colon);
  }
}
