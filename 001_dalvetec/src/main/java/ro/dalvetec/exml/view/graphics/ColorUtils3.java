package ro.dalvetec.exml.view.graphics;

/**
 * Stateless color helpers. Channels are read as ints in 0 to 255, and blended results are
 * truncated, not rounded, back to int.
 */
public class ColorUtils3 {
  /**
   * @param bgColor The background color.
   * @param candidate The color to contrast with.
   * @return The background color or its inverse, whichever is farther from the candidate.
   */
  public static Color pickContrastingColor(Color bgColor, Color candidate) {
    int red = bgColor.getRed();
    int green = bgColor.getGreen();
    int blue = bgColor.getBlue();
    int inversedRed = 255 - red;
    int inversedGreen = 255 - green;
    int inversedBlue = 255 - blue;

    Color bestColor;
    int candR = candidate.getRed();
    int candG = candidate.getGreen();
    int candB = candidate.getBlue();
    // Compares squared RGB distances, so no square root is needed; the largest value, 3 * 255 *
    // 255 = 195075, fits an int. The test is strict, so a tie returns the inverse. Example:
    // background black and candidate black give 0 against 195075, so white is returned.
    if (((candR - red) * (candR - red) + (candG - green) * (candG - green)
        + (candB - blue) * (candB - blue)) >
        ((candR - inversedRed) * (candR - inversedRed) + (candG - inversedGreen)
          * (candG - inversedGreen) + (candB - inversedBlue) * (candB - inversedBlue))) {
      bestColor = bgColor;
    } else {
      bestColor = new Color(inversedRed, inversedGreen, inversedBlue);
    }
    return bestColor;
  }

  /**
   * Blend the 2 colors.
   *
   * @param top Top color.
   * @param bottom Bottom color.
   * @return
   *   Blend.
   */
  public static Color blendColors(Color top, Color bottom){
    Color blend = bottom;
    //If  bottom color is null return top color.
    if(bottom == null) {
      // With bottom null, top is returned as is, even when it is also null; with top null, bottom
      // is returned. No new Color is made in either case.
      blend = top;
    } else if (top != null){
      double bottomAlphaFactor;
      double topAlphaFactor;
      double bottomPartFactor;
      double topPartFactor;
      // Channels are averaged, weighted by alpha. Example: top (255, 0, 0, alpha 255) over bottom
      // (0, 0, 255, alpha 85) gives factors 0.75 and 0.25, so red 191.25 and blue 63.75 truncate
      // to 191 and 63, with alpha 255. If both alphas are 0 the factors are NaN and every channel
      // casts to 0.
      double totalAlpha = top.getAlpha() + bottom.getAlpha();

      //Compute top and bottom transparency factors.
      bottomAlphaFactor = (double)bottom.getAlpha() / totalAlpha;
      topAlphaFactor = (double)top.getAlpha() / totalAlpha;
      //Compute final color.
      bottomPartFactor = bottomAlphaFactor * bottom.getRed();
      topPartFactor = topAlphaFactor * top.getRed();
      double red = bottomPartFactor + topPartFactor;
      bottomPartFactor = bottomAlphaFactor * bottom.getGreen();
      topPartFactor = topAlphaFactor * top.getGreen();
      double green = bottomPartFactor + topPartFactor;
      bottomPartFactor = bottomAlphaFactor * bottom.getBlue();
      topPartFactor = topAlphaFactor * top.getBlue();
      double blue = bottomPartFactor + topPartFactor;

      //Choose the greater alpha value for the final color.
      double alpha = Math.max(top.getAlpha(), bottom.getAlpha());

      blend = new Color((int)red, (int)green, (int)blue, (int)alpha);
    }

    return blend;
  }
  
  /**
   * Blend the 2 colors.
   *
   * @param top Top color.
   * @param bottom Bottom color.
   * @return
   *   Blend.
   */
  public static int[] blendRgba(int[] top, int[] bottom){
    // Arrays hold red, green, blue and alpha at indexes 0 to 3. When either input is null the
    // other array itself is returned, not a copy. The weighting and the zero-alpha result match
    // blendColors.
    int[] blend = bottom;
    
    if(bottom == null) {
      //If  bottom color is null return top color.
      blend = top;
    } else if (top != null){
      double bottomAlphaFactor;
      double topAlphaFactor;
      double bottomPartFactor;
      double topPartFactor;
      double totalAlpha = top[3] + bottom[3];

      //Compute top and bottom transparency factors.
      bottomAlphaFactor = (double)bottom[3] / totalAlpha;
      topAlphaFactor = (double)top[3] / totalAlpha;
      //Compute final color.
      bottomPartFactor = bottomAlphaFactor * bottom[0];
      topPartFactor = topAlphaFactor * top[0];
      double red = bottomPartFactor + topPartFactor;
      bottomPartFactor = bottomAlphaFactor * bottom[1];
      topPartFactor = topAlphaFactor * top[1];
      double green = bottomPartFactor + topPartFactor;
      bottomPartFactor = bottomAlphaFactor * bottom[2];
      topPartFactor = topAlphaFactor * top[2];
      double blue = bottomPartFactor + topPartFactor;

      //Choose the greater alpha value for the final color.
      double alpha = Math.max(top[3], bottom[3]);

      blend = new int[] {(int)red, (int)green, (int)blue, (int)alpha};
    }

    return blend;
  }

  /**
   * Return the hexa string of the RGB color.
   * @param rgb A vector containing the RGB values in [0, 255] range.
   * @return the hexa string of the RGB color.
   */
  public static String toHexString(int[] rgb) {
    String htmlColor = null;
    if(rgb != null) {
      // Alpha 255 fills the top byte, so the hex string has eight digits and substring(2) leaves
      // six, keeping leading zeros: (0, 8, 255) gives #0008ff. A null array gives null.
      htmlColor = Integer.toHexString(Color.getRGB(rgb[0],  rgb[1], rgb[2], 255)).substring(2);
      htmlColor = "#" + htmlColor;
    }
    return htmlColor;
  }

  /**
   * Return the CSS value of a color.
   * @param rgb A vector containing the RGB values in [0, 255] range.
   * @return the CSS value, such as <code>#0008ff</code>.
   */
  public static String toCssColor(int[] rgb) {
    return toHexString(rgb);
  }
}
