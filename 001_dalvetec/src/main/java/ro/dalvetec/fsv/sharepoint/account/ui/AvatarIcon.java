/*
 * Paints a filled circle in the given color with the name's initials centred on it in white. Width
 * and height are 18 or 24 depending on small, scaled by RetinaDetector. Painting restores the
 * graphics color and font it changed.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

import ro.dalvetec.ui.hidpi.RetinaDetector;
import ro.dalvetec.ui.theme.RgbPalette;

public class AvatarIcon implements Icon {
	  public static final Font bold = new Font("Dialog", Font.BOLD, 12);
	  public static final Font mono = new Font("Monospaced", Font.PLAIN, 11);

	  public static final int ICON_SIZE = 24;
	  public static final int MIN_ICON_SIZE = 18;

	  private Color color;
	  private String initials;
	  private boolean small;

	  private RetinaDetector retinaDetector = RetinaDetector.getInstance();

	  public AvatarIcon(Color color, String name, boolean small) {
	    this.color = color;
	    this.small = small;
	    // Keeps at most two letter initials from the name; a null name gives an empty string.
	    initials = InitialsUtil.initials(name);
	  }

	  @Override
	  public int getIconHeight() {
	    int result = small ? MIN_ICON_SIZE : ICON_SIZE;
	    return retinaDetector.scaleForRetinaIcons(new int[] {result})[0];
	  }

	  @Override
	  public int getIconWidth() {
	    int result = small ? MIN_ICON_SIZE : ICON_SIZE;
	    return retinaDetector.scaleForRetinaIcons(new int[] {result})[0];
	  }

	  @Override
	  public void paintIcon(Component c, Graphics g, int x, int y) {
	    Color storedColor = g.getColor();
	    Font storedFont = g.getFont();
	    try {
	      Graphics2D g2d = (Graphics2D) g;
	      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	      g.setColor(color);
	      int w = this.getIconWidth();
	      int h = this.getIconHeight();
	      // Width and height minus one keep the oval and its outline inside the icon bounds.
	      g.fillOval(x, y, w - 1, h - 1);

	      g.setColor(color);
	      g.drawOval(x, y, w - 1, h - 1);

	      Font font = small ? mono : bold;
	      g.setFont(font);
	      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	      FontMetrics fm = g.getFontMetrics();
	      int fw = fm.stringWidth(initials);
	      int ascent = fm.getAscent();
	      // The text is centred horizontally on its width and vertically on its ascent. Example:
	      // large icon, unscaled w=h=24, text width 14 and ascent 12 give tx = x+5+1 = x+6 and ty
	      // = y+18-1 = y+17. The small icon uses offsets of 0 and -2 instead.
	      int tx = 0;
	      int ty = 0;
	      if (small) {
	        tx = x + (w - fw) / 2;
	        ty = y + (h + ascent) / 2 - 2;
	      } else {
	        tx = x + (w - fw) / 2 + 1;
	        ty = y + (h + ascent) / 2 - 1;
	      }

	      g.setColor(new Color(
	          RgbPalette.white[0], RgbPalette.white[1], RgbPalette.white[2]));
	      g.drawString(initials, tx, ty);
	    } finally {
	      g.setColor(storedColor);
	      g.setFont(storedFont);
	    }
	  }

	  public Color getColor() {
	    return color;
	  }

	  public String getInitials() {
	    return initials;
	  }

	}
