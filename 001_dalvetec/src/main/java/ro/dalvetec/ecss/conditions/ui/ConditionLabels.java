package ro.dalvetec.ecss.conditions.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Especially useful to draw ConditionStyles features on Labels. Backgrounds may be applied.
 */
public class ConditionLabels {
  /**
   * Paint decorations on a label.
   * @param label The label.
   * @param g The graphics to draw on.
   * @param style The style.
   */
  public static void paintDecorations(JLabel label, Graphics g, ConditionStyle style) {
    // Nothing is drawn unless at least one of the three line decorations is set.
    if (!(style.isUnderline() || style.isDoubleUnderline() || style.isOverline())) {
      return;
    }
    g.setColor(label.getForeground());

    int fontSize = label.getFont().getSize(); 
    // Only the overline uses this thickness. It grows with the font: size 12 gives 1, size 40
    // gives 2.
    int thickness = Math.max(1, fontSize / 20);

    if (style.isUnderline() || style.isDoubleUnderline()) {
      // The underline sits one pixel below the text baseline, or two pixels below for fonts above
      // size 20.
      int baseline = label.getBaseline(label.getWidth(), label.getHeight()) + 1;
      if (fontSize > 20) baseline++;
      // When both underline flags are set, only the double underline is drawn.
      if (style.isDoubleUnderline()) {
        // The double underline has one line a pixel above that row and one a pixel below it.
        g.drawLine(label.getInsets().left, baseline - 1, label.getWidth() - label.getInsets().right, baseline - 1);
        g.drawLine(label.getInsets().left, baseline + 1, label.getWidth() - label.getInsets().right, baseline + 1);
      } else {
        g.drawLine(label.getInsets().left, baseline, label.getWidth() - label.getInsets().right, baseline);
      }
    }

    if (style.isOverline()) {
      int offset = 1;
      // The overline row is 1 + (thickness - 1), for example 2 for a size-40 font.
      int baseline = offset + (thickness - 1);
      g.drawLine(label.getInsets().left, baseline, label.getWidth() - label.getInsets().right, baseline);
    }
  }
  
  /**
   * Apply a style to a label.
   * @param label The label.
   * @param style The style.
   * @param applyBackground <code>true</code> to apply the background.
   */
  public static void applyStyle(JLabel label, ConditionStyle style, boolean applyBackground) {
    
    if (style.getForeground() != null) {
      // The style color is copied into a Swing color, keeping its alpha.
      label.setForeground(new Color(style.getForeground().getRed(), style.getForeground().getGreen(), style.getForeground().getBlue(), style.getForeground().getAlpha()));
    }
    if (applyBackground) {
      if (style.getBackground() != null) {
        // Without opaque set, Swing does not fill the label background.
        label.setOpaque(true);
        label.setBackground(new Color(style.getBackground().getRed(), style.getBackground().getGreen(), style.getBackground().getBlue(), style.getBackground().getAlpha()));
      }
    }
    
    // The font style is always replaced, so a bold font becomes plain when the style sets neither
    // flag.
    if (style.isItalic() && style.isBold()) {
      label.setFont(label.getFont().deriveFont(Font.ITALIC | Font.BOLD));
    } else if (style.isBold()) {
      label.setFont(label.getFont().deriveFont(Font.BOLD));
    } else if (style.isItalic()) {
      label.setFont(label.getFont().deriveFont(Font.ITALIC));
    } else {
      label.setFont(label.getFont().deriveFont(Font.PLAIN));
    }
  }
}
