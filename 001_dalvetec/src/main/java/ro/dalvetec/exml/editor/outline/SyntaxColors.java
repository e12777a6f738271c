package ro.dalvetec.exml.editor.outline;

import java.awt.Color;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.syntaxhighlight.TagColors;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * Get syntax colors.
 */
public class SyntaxColors {

  /**
   * Get the color for an XML token.
   *
   * @param token XML token.
   * @param comment Comment.
   * @param textareaBackground Text area background color.
   * @return The color.
   */
  public static Color xmlColor(byte token, String comment, Color textareaBackground) {
    return resolveColor("XML", token, comment, textareaBackground);
  }

  /**
   * Get the color for a JSON token.
   *
   * @param token JSON token.
   * @param comment Comment.
   * @param textareaBackground Text area background color.
   * @return The color.
   */
  public static Color jsonColor(byte token, String comment, Color textareaBackground) {
    return resolveColor("JSON", token, comment, textareaBackground);
  }

  /**
   * Get the color for a YAML token.
   *
   * @param token YAML token.
   * @param comment Comment.
   * @param textareaBackground Text area background color.
   * @return The color.
   */
  public static Color yamlColor(byte token, String comment, Color textareaBackground) {
    return resolveColor("YAML", token, comment, textareaBackground);
  }

  /**
   * Resolve color by format, token and comment.
   *
   * @param format The format of the document (ex : XML, JSON, YAML).
   * @param token Token
   * @param comment Comment.
   * @param textareaBackground Text area background color.
   * @return The color.
   */
  public static Color resolveColor(String format, byte token, String comment, Color textareaBackground) {
    Color color = null;

    String comm = null;
    // The text before the first ':' picks a tag color, so "ns:rest" looks up "ns". Without a ':'
    // no tag color is tried.
    if (comment != null && comment.indexOf(':') != -1) {
      comm = comment.substring(0, comment.indexOf(':'));
    }

    String attr = null;
    if (comm != null) {
      color = TagColors.getForeground(comm);
    }
    
    if (color == null) {
      // The option key has the form "color.<format>.<token>", for example "color.XML.3". The theme
      // text foreground is the last fallback.
      color = OptionsWrapper.getColor("color." + format + "." + token, Options.getInstance());
      if (color == null) {
        color = ColorUtil.toColor(ThemeManager.getInstance().getTextForegroundColor());
      }
    }

    // If the textarea background color was provided, make sure that we have good visibility
    if (textareaBackground != null) {
      // Contrast is adjusted only when a background is given. A null background returns the color
      // unchanged.
      color = adjustForContrast(color, textareaBackground);
    }

    return color;
  }

  /**
   * Get the background color for the token.
   *
   * @param format The format (XML, JSON, YAML).
   * @param token Token.
   * @param comment Comment.
   * @param textareaBackground Textarea background color.
   *
   * @return The background color.
   */
  public static Color getBackgroundColor(String format, byte token, String comment, Color textareaBackground) {

    Color color = null;

    String comm = null;
    if (comment != null && comment.indexOf(':') != -1) {
      comm = comment.substring(0, comment.indexOf(':'));
    }

    String attr = null;
    if (comm != null) {
      color = TagColors.getBackground(comm);
    }
    
    if (color == null) {
      // The option key is "bgr.<format>.<token>". Option colors get alpha 128, about half
      // transparent. Tag background colors keep their own alpha.
      color = OptionsWrapper.getColor("bgr." + format + "." + token, Options.getInstance());
      // Add transparency
      if (color != null) {
        color = new Color (color.getRed(), color.getGreen(), color.getBlue(), 128);
      }

    }

    if(color == null) {
      // This may still be null when textareaBackground is null.
      color = textareaBackground;
    }

    return color;
  }

  /**
   * Adjust color to make sure then we have a good constrast with the textarea background.
   *
   * @param fgColor Foreground color.
   * @param textareaBackground Text area background.
   * @return The adjusted color or the same color it it has good contrast already.
   */
  private static Color adjustForContrast(Color fgColor, Color textareaBackground) {
    // 255·√3 ≈ 441.7 is the RGB distance from black to white. One sixth of it, about 73.6, is the
    // minimum accepted contrast.
    double maxDistance = (255 * Math.sqrt(3));
    double dist = colorDistance(fgColor, textareaBackground);

    if(dist < (maxDistance * (1.0 / 6))) {

      // Make inverted color
      Color invertedColor = new Color(255 - fgColor.getRed(), 255 - fgColor.getGreen(), 255 - fgColor.getBlue());

      Color morphedColor = null;

      // Colors farther than half the maximum (≈ 220.8) from the theme text color fold toward
      // mid-gray with |c-127|. Others mirror that fold with 255-|c-127|. For example, red 200
      // becomes 73 or 182.
      if(colorDistance(
            fgColor,
            ColorUtil.toColor(ThemeManager.getInstance().getTextForegroundColor())) > maxDistance / 2) {
        morphedColor = new Color(
            Math.abs(fgColor.getRed()- 127),
            Math.abs(fgColor.getGreen()- 127),
            Math.abs(fgColor.getBlue()- 127));
      } else {
        morphedColor = new Color(
            255 - Math.abs(fgColor.getRed()- 127),
            255 - Math.abs(fgColor.getGreen()- 127),
            255 - Math.abs(fgColor.getBlue()- 127));
      }

      // Whichever candidate lies farther from the background wins. On a tie the morphed color is
      // used.
      fgColor = (colorDistance(invertedColor, textareaBackground) > colorDistance(morphedColor, textareaBackground)) ?
          invertedColor : morphedColor;
    }
    return fgColor;
  }

  /**
   * Calculate distance between two colors.
   *
   * @param colorA First color.
   * @param colorB Second color.
   * @return The distance.
   */
  private static double colorDistance(Color colorA, Color colorB) {
    // Euclidean distance over RGB only; alpha is ignored.
    return (Math.sqrt(
       Math.pow((colorA.getRed() - colorB.getRed()), 2) +
       Math.pow((colorA.getGreen() - colorB.getGreen()), 2) +
       Math.pow((colorA.getBlue() - colorB.getBlue()), 2)));
  }
}
