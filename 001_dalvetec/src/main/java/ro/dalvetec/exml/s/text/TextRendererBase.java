package ro.dalvetec.exml.s.text;

import ro.dalvetec.exml.view.HostComponentBase;
import ro.dalvetec.exml.view.graphics.FontMetrics;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;

/**
 * Subclasses supply wrapping, measuring and character widths; ellipsizing is shared and measures
 * through charWidth2.
 */
public abstract class TextRendererBase {
	/**
	 * Computes the height of the text wrapped to the given width.
	 *
	 * @param width			The target is width to fit.
	 * @param s				   The given text.
	 * @param forceNative	Indicather if the current component needs to 
	 * 										fall back to the platform execution paths.   
	 * @param host		   The host component.
	 *
	 * @return The height of the wrapped text.
	 */
	public abstract int getHeight2(
		int width, String s, 
		boolean forceNative, HostComponentBase host);
	
	/**
	 * Draw the text in the specified column width, using word wrap.
	 * 
	 * @param g 	   	 The drawing context.
	 * @param dir 		 The text orientation.
	 * @param text		 Text to be drawn.
	 * @param forceNative	Indicather if the current component needs to fall back to the platform execution paths..   
	 * @param area   	The drawing area.
	 */
	public abstract void drawText(
		Graphics g, String text,
		boolean forceNative, Rectangle area, HostComponentBase host, int dir);
	
	/**
	 * Compute how many lines are required to wrap the pure text passed as parameter
	 * given the column width and the native font text metrics.
	 *
	 * @param forceNative	Indicather if the current component needs to fall back to the platform execution paths..
	 * @param width 	  The width of the column.
	 * @param text	 	  The text to draw.
	 *
	 * @return The number of line to wrap the passed text.
	 */
	public abstract int countLines(int width, String text, boolean forceNative, HostComponentBase host);
	
	  /**
	   * Ellipsize the text to fit in the specified column using "...".
	   *
	   * @param text	   The given string.
	   * @param colWidth 	The column width.
	   * 
	   * @return The string reduced if possible to fit the given column. 
	   */
	  private final String ellipsize(String text, int colWidth, HostComponentBase host) {
		   // Width left after reserving three dot widths for the ellipsis; negative for columns
		   // narrower than that.
		   int ellipsizeReserveWidth = colWidth - charWidth2('.', host) * 3;
	  	   int reserveCharWidth = 0, cutPositionReserve = -1, cutPositionModuloColWidth = -1;
	  	   for (int i = 0; i < text.length(); i++) {
	  		   char c = text.charAt(i);
	  		   reserveCharWidth += charWidth2(c, host);
	  		   if (reserveCharWidth <= ellipsizeReserveWidth) {
	  			   // Last index whose prefix still leaves room for "...".
	  			   cutPositionReserve = i;
	  		   }
	  		   
	  		   if (reserveCharWidth > colWidth) {
	  			   break;
	  		   } 
	  		   // Last index whose prefix fits the full column.
	  		   cutPositionModuloColWidth = i;
	  	   }
	  	   
	  	   // Text that fits whole, including empty text, is returned unchanged. Otherwise the
	  	   // prefix within the reserve is kept: column 50, dot width 3 and 10-wide characters keep
	  	   // four, so text longer than five becomes "abcd...". If nothing fits the reserve the
	  	   // result is just "...".
	  	   if (cutPositionModuloColWidth < text.length() - 1) {
	  		   text = text.substring(0, cutPositionReserve + 1) + "...";
	  	   }
	  	  
		return text;
     }
	  
    /**
     * Draws the ellipsized text in the given rectangle
     *
     * @param graphics The drawing context.
     * @param s           The given text to fit in the column width.
     * @param forceNative Indicather if the current component needs to 
     *                    fall back to the platform execution paths.   
     * @param area   	   The drawing area.
     * @param host      The host component.
     * @param dir       The text orientation.
     */
    public void drawEllipsized(
    	ro.dalvetec.exml.view.graphics.Graphics graphics, 
		String s, boolean forceNative, 
		ro.dalvetec.exml.view.graphics.Rectangle area,
		HostComponentBase host, int dir) {

    	FontMetrics fm = host.getCommonFontMetrics(host.getHostFont());
    	int h = fm.getHeight();
    	int d = fm.getDescent();
    	// The baseline is one descent above the bottom of a font line starting at area.y.
    	graphics.drawString(ellipsize(s, area.width, host), area.x, area.y + h - d);
    }
    
    /**
	 * Get the character width from the font corresponding to the host.
	 *  
	 * @param c 			The given character.
	 * @param host 		The host component.
	 * 
	 * @return The character width.
	 */
	public abstract int charWidth2(char c, HostComponentBase host);
}
