package ro.dalvetec.exml.options;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing a color swatch; pressing it lets the user pick another color.
 */
public class ColorChooserButton extends JButton {

  /** The size of the swatch, in pixels. */
  private static final int SWATCH_SIZE = 14;

  /** The title of the color chooser dialog. */
  private final String dialogTitle;

  /** The color shown, may be null (no color). */
  private Color selectedColor;

  /**
   * A button whose color chooser has no title.
   */
  public ColorChooserButton() {
    this(null);
  }

  /**
   * @param dialogTitle The title of the color chooser dialog.
   */
  public ColorChooserButton(String dialogTitle) {
    this.dialogTitle = dialogTitle;
    setIcon(new Swatch());
    addActionListener(e -> chooseColor());
  }

  /**
   * Lets the user pick a color, starting from the shown one.
   */
  protected void chooseColor() {
    Color chosen = JColorChooser.showDialog(this, dialogTitle, selectedColor);
    if (chosen != null) {
      setSelectedColor(chosen);
    }
  }

  /**
   * @param color The color to show, null for none.
   */
  public void setSelectedColor(Color color) {
    Color old = selectedColor;
    selectedColor = color;
    repaint();
    firePropertyChange("selectedColor", old, color);
  }

  /**
   * @return The color shown, null for none.
   */
  public Color getSelectedColor() {
    return selectedColor;
  }

  /**
   * Paints the selected color, framed.
   */
  private class Swatch implements Icon {
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      if (selectedColor != null) {
        g.setColor(isEnabled() ? selectedColor : selectedColor.brighter());
        g.fillRect(x, y, SWATCH_SIZE, SWATCH_SIZE);
      }
      g.setColor(isEnabled() ? Color.DARK_GRAY : Color.GRAY);
      g.drawRect(x, y, SWATCH_SIZE - 1, SWATCH_SIZE - 1);
    }

    @Override
    public int getIconWidth() {
      return SWATCH_SIZE;
    }

    @Override
    public int getIconHeight() {
      return SWATCH_SIZE;
    }
  }
}
