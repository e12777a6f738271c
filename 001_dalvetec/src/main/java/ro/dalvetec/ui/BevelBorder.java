package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A one pixel bevel border painted with a highlight and a shadow color.
 *
 */
public class BevelBorder implements Border {

    /**
     * Raised border type (static TYPE)
     */
    private static final int RAISED = 0;
    /**
     * Sunken border type (static TYPE)
     */
    public static final int SUNKEN = 1;

    /**
     * Highlight color for the border
     */
    private Color highlightColor;
    /**
     * Shadow color for the border
     */
    private Color shadowColor;
    /**
     * Style for the border (see static TYPES)
     */
    private int style;

    /**
     * Constructor
     * 
     * @param style Style for the border
     * @param highlightColor Highlight color for the border
     * @param shadowColor Shadow color for the border
     */
    public BevelBorder(int style,
            Color highlightColor, Color shadowColor) {
        this.highlightColor = highlightColor;
        this.shadowColor = shadowColor;
        this.style = style;
    }

    /**
     * @see Border#getBorderInsets(Component)
     */
    @Override
    public Insets getBorderInsets(Component c) {
        // The insets are one pixel on each side, matching the single lines that are painted.
        return new Insets(1, 1, 1, 1);
    }
    
    /**
     * @see Border#isBorderOpaque()
     */
    @Override
    public boolean isBorderOpaque() {
        // Not opaque, because only the edge lines are painted and the pixels inside are left
        // untouched.
        return false;
    }

    /**
     * @see Border#paintBorder(Component, Graphics, int, int, int, int)
     */
    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // The current color.
        Color oldColor = g.getColor();
        // Translate the coordinates.
        g.translate(x, y);
        // Paint the border.
        if (style == RAISED) {
            // A raised border is light on the top and left and dark on the right and bottom.
            // Sunken swaps the two colors, and any other style draws nothing.
            g.setColor(highlightColor);
            // Using width-1 and height-1 keeps the lines, whose end points are drawn inclusively,
            // inside the bounds.
            g.drawLine(0, 0, width-1, 0);
            g.drawLine(0, 0, 0, height-1);
            g.setColor(shadowColor);
            g.drawLine(width-1, 0, width-1, height-1);
            g.drawLine(0, height-1, width-1, height-1);
        } else if (style == SUNKEN) {
            g.setColor(shadowColor);
            g.drawLine(0, 0, width-1, 0);
            g.drawLine(0, 0, 0, height-1);
            g.setColor(highlightColor);
            g.drawLine(width-1, 0, width-1, height-1);
            g.drawLine(0, height-1, width-1, height-1);
        }
        // Restore the translation.
        g.translate(-x, -y);
        // Restore the color.
        g.setColor(oldColor);
    }

}
