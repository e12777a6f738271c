package ro.dalvetec.exml.view.graphics;

/**
 * An abstract whitespace renderer.
 */
public abstract class WhitespaceRenderer {
    
    /**
     * Baseline position divisor. The bigger the value the closer to the baseline the markers 
     * are drawn.
     */
    private static final int BASELINE_DIVISOR = 4;
    /**
     * The ZERO_WIDTH_SPACE character.
     */
    public static final char ZERO_WIDTH_SPACE = 0x200B; 
    
    
    /**
     * Class holding font information. 
     *
     */
    public static final class FontInfo {
        /**
         * Font height.
         */
        private int fontHeight;
        /**
         * Font ascent.
         */
        private int fontAscent;
        
        /**
         * Constructor.
         * 
         * @param fontHeight Height.
         * @param fontAscent Ascent.
         */
        public FontInfo(int fontHeight, int fontAscent) {
            this.fontHeight = fontHeight;
            this.fontAscent = fontAscent;
        }
        
        @Override
        public String toString() {
            return "{ fontHeight = " + fontHeight + " fontAscent = " + fontAscent + " }";
        }
    }
    
    /**
     * Invalidate layout.
     */
    public abstract void invalidate();

    /**
     * @return <code>true</code> if the layout is invalidated.
     */
    public abstract boolean isLayoutNeeded();
    
    /**
     * Compute the bounds of the glyphs identified by start and end.
     * 
     * @param start Start index.
     * @param end End index.
     * 
     * @return Glyph's bounds.
     */
    public abstract Rectangle getGlyphBounds(int start, int end);
    
    /**
     * @return Return the line height.
     */
    public abstract int getLineHeight();

    /**
     * Method that must return the character's width for index >= 0.
     * 
     * @param index Character's index 
     * 
     * @return The character's width.
     */
    public abstract int getCharWidth(int index);
    
    /**
     * Method that must return the character's offset for horizontal position x. 
     * 
     * @param x Horizontal position.
     * @param y Vertical position.
     * @param startOffset The start position this box takes into account. 
     * @param bias <code>true</code> to return the leading edge of the character at x, 
     * or <code>false</code> to return the trailing edge.
     * 
     * @return The char offset.
     */
    public abstract int getOffsetAt(int x, int y, int startOffset, boolean bias);
    
    /**
     * Method that must draw the glyph on the graphical context with the bottom left corner
     * at (<code>x</code>, <code>y</code>).
     * 
     * @param g The graphical context to use for drawing.
     * @param x Glyph X position.
     * @param y Glyph Y position.
     */
    public abstract void paintGlyph(Graphics g, int x, int y);

    /**
     * Draw special character marker. Those markers are drawn only for tabs, object replacement
     * characters, newlines, spaces or no-break spaces.
     * 
     * @param dc Device context.
     * @param x X offset.
     * @param y Y offset.
     * @param isChoiceSelected <code>true</code> to draw the markers.
     * @param isLineSelectedTab <code>true</code> to also draw the space markers.
     * @param defaultColor Color used to draw the markers.
     * @param fontInfo Font info to use for size information.
     * @param offset Offset in the glyph buffer.
     * @param c The char to be drawn.
     * @param cursorOnLine <code>true</code> to draw the newline marker at the end of the char.
     */
    protected final void drawSpecialChar(
            Graphics dc, 
            int x,
            int y,
            boolean isChoiceSelected,
            boolean isLineSelectedTab, 
            Color defaultColor,
            FontInfo fontInfo,
            int offset,
            char c,
            boolean cursorOnLine) {
        
        // Only these five characters get a marker, and nothing is drawn unless isChoiceSelected.
        // 0xFFFC is the object replacement character and 160 the no-break space. Plain spaces also
        // need isLineSelectedTab.
        if (isChoiceSelected
              && (c == '\t' ||
                 (c == 0xFFFC) ||
                 (c == '\n') ||
                 (c == 160) ||
                 (isLineSelectedTab && c == ' '))) {
            
            // The bounds x is offset by x, giving the glyph's horizontal span from xStart to xEnd.
            Rectangle glyphBound = getGlyphBounds(offset, offset + 1);
            int xStart = x + glyphBound.x;
            int xEnd = xStart + glyphBound.width;   
            switch (c) {
              case 0xFFFC:
              // Object replacement characters share the tab marker, which is aligned to the
              // glyph's right edge.
              case '\t':
                  drawTabMarker(fontInfo, dc, xEnd, y, defaultColor);
                  break;
              case ' ':
                  drawSpaceMarker(fontInfo, dc, xStart, xEnd, y, defaultColor);
                  break;
              case '\n':
                  // With the cursor on the line the arrow starts at the glyph end; otherwise it is
                  // mirrored and placed from the glyph start.
                  if (cursorOnLine) {
                      drawNewlineMarker(fontInfo, dc, xEnd, y, defaultColor, true);
                  } else {
                      drawNewlineMarker(fontInfo, dc, xStart, y, defaultColor, false);
                  }
                  break;
              case 160:
                  drawNbspMarker(fontInfo, dc, xEnd, y, defaultColor);
                  break;
            }
        }
    }

    /**
     * Draw the tab marker.
     * 
     * @param fontInfo Font info.
     * @param dc The device context.
     * @param xEnd End of the char.
     * @param y The text baseline.
     * @param defaultColor The default drawing color.
     */
    private static void drawTabMarker(
            FontInfo fontInfo,
            Graphics dc, 
            int xEnd,
            int y,
            Color defaultColor) {
        // Colors and antialiasing are restored in finally, so the caller's context gets them back
        // even if drawing throws.
        Color savedDrawColor = dc.getDrawColor();
        Color savedFillColor = dc.getFillColor();
        Object oldFlags = dc.getAntialiasing();

        try {
            dc.activateAntialiasing();
            dc.setDrawColor(defaultColor);
            dc.setFillColor(defaultColor);

            // Example with fontHeight 20: r = 2, y is raised by 20 / 4 + 2 = 7, and the polygon is
            // an L shape 3r = 6 pixels wide whose right edge sits at xEnd. It has a vertical bar
            // from y to y + 6 on the right and a foot of height r along the bottom. Heights below
            // 5 round r to 0 and the polygon collapses.
            int r = (int)Math.round((double)fontInfo.fontHeight / 10);
            y -= fontInfo.fontHeight / BASELINE_DIVISOR + r;
            int width = r * 2;
            int x = xEnd - 3 * r;
            dc.setStroke(r, 0);
            
            int[] xPoints = new int[6];
            int[] yPoints = new int[6];
            xPoints[0] = x + width;
            xPoints[1] = xPoints[0] + r;
            xPoints[2] = xPoints[1];
            xPoints[3] = x;
            xPoints[4] = xPoints[3];
            xPoints[5] = xPoints[0];

            yPoints[0] = y;
            yPoints[1] = yPoints[0];
            yPoints[2] = yPoints[1] + width + r;
            yPoints[3] = yPoints[2];
            yPoints[4] = yPoints[1] + width;
            yPoints[5] = yPoints[4];
            dc.fillPolygon(xPoints, yPoints, 6);
        } finally {
            dc.setAntialiasing(oldFlags);
            dc.setDrawColor(savedDrawColor);
            dc.setFillColor(savedFillColor);
        }
    }
    
    /**
     * Draw the no break space character.
     * 
     * @param fontInfo Font info to use.
     * @param dc The device context.
     * @param xEnd End of the char.
     * @param y The text baseline.
     * @param defaultColor The default drawing color.
     */
    private static void drawNbspMarker(
            FontInfo fontInfo,
            Graphics dc, 
            int xEnd,
            int y,
            Color defaultColor) {
        Color savedDrawColor = dc.getDrawColor();
        Color savedFillColor = dc.getFillColor();
        Object oldFlags = dc.getAntialiasing();

        try {
            dc.activateAntialiasing();
            dc.setDrawColor(defaultColor);
            dc.setFillColor(defaultColor);
            
            y -= (fontInfo.fontHeight / BASELINE_DIVISOR) + 1;
            
            // Example with fontHeight 20: y is raised by 20 / 4 + 1 = 6 and r = 2. The shape is 2r
            // = 4 wide and ends r pixels before xEnd. It has a bar of height r on top and a left
            // leg reaching r below the raised y. Heights below 10 give r = 0 and nothing visible.
            int r = (int)Math.floor((double)fontInfo.fontHeight / 10);
            
            int xStart = xEnd - 3 * r;
            
            int[] xPoints = new int[6];
            int[] yPoints = new int[6];
            xPoints[0] = xStart;
            xPoints[1] = xPoints[0];
            xPoints[2] = xPoints[0] + r;
            xPoints[3] = xPoints[2];
            xPoints[4] = xStart + 2 * r;
            xPoints[5] = xPoints[4];
            
            yPoints[0] = y - r;
            yPoints[1] = y + r;
            yPoints[2] = yPoints[1];
            yPoints[3] = y;
            yPoints[4] = yPoints[3];
            yPoints[5] = yPoints[0];
            dc.fillPolygon(xPoints, yPoints, 6);
        } finally {
            dc.setAntialiasing(oldFlags);
            dc.setDrawColor(savedDrawColor);
            dc.setFillColor(savedFillColor);
        }
    }
    
    /**
     * Draw a space marker. The marker is drawn relative to the specified <code>y</code> base line. 
     * 
     * @param fontInfo Font info to use.
     * @param dc The device context.
     * @param xStart Start of the char.
     * @param xEnd End of the char.
     * @param y The text baseline.
     * @param defaultColor The default drawing color.
     */
    private static void drawSpaceMarker(
            FontInfo fontInfo,
            Graphics dc, 
            int xStart,
            int xEnd,
            int y,
            Color defaultColor) {
        
        Color savedDrawColor = dc.getDrawColor();
        Color savedFillColor = dc.getFillColor();
        int oldStrokeType = dc.getStrokeType();
        int oldStrokeSize = dc.getStrokeWidth();

        try {
            dc.setDrawColor(defaultColor);
            // The marker is a line through the middle third of the glyph, with stroke width r,
            // drawn r below half the ascent above the baseline. Example: width 9 gives r = 3 and a
            // line from xStart + 3 to xStart + 6. Glyphs narrower than 3 give r = 0.
            y -= fontInfo.fontAscent / 2;
            int r = (xEnd - xStart) / 3;
            dc.setStroke(r, 0);
            r = (xEnd - xStart) / 3;
            dc.drawLine(xStart + r, y + r, xStart + r + r, y + r);
        } finally {
            dc.setDrawColor(savedDrawColor);
            dc.setFillColor(savedFillColor);
            // Stroke is restored as width then type, the same argument order setStroke uses above.
            dc.setStroke(oldStrokeSize, oldStrokeType);
        }
    }

    /**
     * Draw the newline character marker. The marker is drawn with the font height of
     * <code>fontInfo</code> reduced to two thirds.
     * 
     * @param fontInfo Font info to use.
     * @param dc The device context.
     * @param xStart Horizontal position of the marker.
     * @param y The text baseline.
     * @param defaultColor The default drawing color.
     * @param lineEnd <code>true</code> if it is a line end.
     */
    protected static void drawNewlineMarker(
            FontInfo fontInfo,
            Graphics dc, 
            int xStart,
            int y,
            Color defaultColor,
            boolean lineEnd) {
        Color savedDrawColor = dc.getDrawColor();
        Color savedFillColor = dc.getFillColor();
        Object savedTextRendering = dc.getAntialiasing();
        // This writes the reduced height into the caller's FontInfo while drawing, and finally
        // restores the original height: 18 becomes 12 for the marker, then 18 again.
        int savedFontHeight = fontInfo.fontHeight;
        fontInfo.fontHeight = fontInfo.fontHeight * 2 / 3;

        try {
            dc.activateAntialiasing();
            dc.setDrawColor(defaultColor);
            dc.setFillColor(defaultColor);

            
            // Example with reduced height 12: r = round(1.2) = 1 and orig = 2, so x = xStart + 2.
            // The vertical bar rises 3 * orig = 6 above the baseline between x + 6 and x + 7, and
            // the arrow tip is at x.
            int r = (int)Math.round((double)fontInfo.fontHeight / 10);
            int orig = (int)Math.round((double)fontInfo.fontHeight / 6);
            int x = xStart + orig;

            int[] xPoints = new int[11];
            int[] yPoints = new int[11];
            xPoints[0] = x + 3 * orig;
            xPoints[1] = xPoints[0] + r;
            xPoints[2] = xPoints[1];
            xPoints[3] = (int)(x + (double)r * 1.5);
            xPoints[4] = x + orig + r;
            xPoints[5] = x + orig;
            xPoints[6] = x;
            xPoints[7] = xPoints[5];
            xPoints[8] = xPoints[4];
            xPoints[9] = xPoints[3];
            xPoints[10] = xPoints[0];

            yPoints[0] = y - 3 * orig;
            yPoints[1] = yPoints[0];
            yPoints[2] = y - orig + r;
            yPoints[3] = yPoints[2];
            yPoints[4] = y + r;
            yPoints[5] = yPoints[4];
            yPoints[6] = yPoints[3] - r / 2;
            yPoints[7] = y - 2 * orig;
            yPoints[8] = yPoints[7];
            yPoints[9] = y - orig;
            yPoints[10] = yPoints[9];

            if (!lineEnd) {
                // Mirror the marker horizontally.
                xStart = xPoints[0];
                for (int i = 0; i < xPoints.length; i++) {
                    xPoints[i] = x + xStart - xPoints[i] - fontInfo.fontHeight;
                }
            }
            dc.fillPolygon(xPoints, yPoints, 11);
        } finally {
            fontInfo.fontHeight = savedFontHeight;
            dc.setDrawColor(savedDrawColor);
            dc.setFillColor(savedFillColor);
            dc.setAntialiasing(savedTextRendering);
        }
    }

    /**
     * Method used to compute how many pixel shall be represented the tab characters of this string 
     * considering the standard representation per character width.
     *
     * @param s The string to compute the tabs width.
     * @param charWidth The width of one character.
     * 
     * @return The width of tabs represented in the string in pixels.
     */
    public static int getTabsWidth(final String s, int charWidth) {
        int width = 0;

        // Each tab counts as a fixed four character widths, whatever its position; other
        // characters add nothing. Example: "a\tb\t" with charWidth 7 gives 56. A null string
        // throws NullPointerException.
        int index = s.indexOf('\t');
        if (index != -1) {
          int defaultTabSize = charWidth * 4;
          while (index != -1) {
            width += defaultTabSize;
            index = s.indexOf('\t', index + 1);
          }
        }
        
        return width;
    }
}
