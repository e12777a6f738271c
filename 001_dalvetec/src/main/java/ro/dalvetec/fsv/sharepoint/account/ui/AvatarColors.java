package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.Color;

/**
 * Choose a default color from a set picked by hashing a seed. The same seed
 * always gets the same color.
 */
public final class AvatarColors {

	  private static final int MAX_ALPHA = 255;

	  /** Fallback colors in hex format */
	  private static final String DEFAULT_COLORS[] = {
	    "#B077AC", //$NON-NLS-1$
	    "#85B67D", //$NON-NLS-1$
	    "#877EC0", //$NON-NLS-1$
	    "#D07185", //$NON-NLS-1$
	    "#65A7FD"  //$NON-NLS-1$
	  };

	  private AvatarColors() {
	  }

	  /**
	   * Default color from hash of seed.
	   *
	   * @param seed   Seed for hash
	   * @param colors Array of colors to pick from in hex format.
	   *               If NULL a default set is used as fallback.
	   * @return Hex format color.
	   */
	  public static String pickColor(String seed, String[] colors) {
	    if (colors == null) {
	      colors = DEFAULT_COLORS;
	    }
	    // The unsigned conversion keeps the index in range for negative hashes: -1 becomes
	    // 4294967295, and 4294967295 % 5 = 0. The seed must not be null, and an empty colors array
	    // throws ArithmeticException.
	    return colors[(int) (Integer.toUnsignedLong(InitialsUtil.hash(seed)) % colors.length)];
	  }

	  /**
	   * Parses "r,g,b" or "r,g,b,a" in decimal, with alpha defaulting to 255. Null, empty, "null",
	   * fewer than two commas, or a part that is not a number gives null. Out-of-range values make
	   * Color throw IllegalArgumentException, which is not caught here.
	   */
	  public static Color parseColor(String color) {
	    Color result = null;
	    try {
	      if (color != null && color.length() > 0 && !"null".equals(color)) { //$NON-NLS-1$
	        int alpha = MAX_ALPHA;
	        int commaIndex1 = color.indexOf(',');
	        // Requires at least one character before the first comma, so a leading comma yields
	        // null.
	        if (commaIndex1 > 0) {
	          int commaIndex2 = color.indexOf(',', commaIndex1 + 1);
	          if (commaIndex2 > 0) {
	            int r = Integer.parseInt(color.substring(0, commaIndex1).trim());
	            int g = Integer.parseInt(color.substring(commaIndex1 + 1, commaIndex2).trim());
	            int b = 0;
	            int commaIndex3 = color.indexOf(',', commaIndex2 + 1);
	            if (commaIndex3 != -1) {
	              b = Integer.parseInt(color.substring(commaIndex2 + 1, commaIndex3).trim());
	              alpha = Integer.parseInt(color.substring(commaIndex3 + 1).trim());
	            } else {
	              b = Integer.parseInt(color.substring(commaIndex2 + 1).trim());
	            }
	            result = new Color(r, g, b, alpha);
	          }
	        }
	      }
	    } catch (NumberFormatException ex) {
	      // Data error. Just return null.
	    }
	    return result;
	  }

	  /**
	   * Null, empty or "null" gives mid gray (128,128,128). Any other text goes to Color.decode,
	   * which throws NumberFormatException on bad input.
	   */
	  public static Color decodeColor(String color) {
	    Color c = new Color(128,128,128);
	    if (color != null && color.length() > 0 && !"null".equals(color)) { //$NON-NLS-1$
	      c = Color.decode(color);
	    }
	    return c;
	  }

	}
