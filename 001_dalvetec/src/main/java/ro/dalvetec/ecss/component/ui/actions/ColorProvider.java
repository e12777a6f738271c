package ro.dalvetec.ecss.component.ui.actions;

import ro.dalvetec.exml.view.graphics.Color;

/**
 * Returns a color for a specific key.
 *
 */
public interface ColorProvider {
	
	/**
	 * Return a color based on a key.
	 *  
	 * @param key The key.
	 * @param defaultColor The color by default. 
	 * @return The color.
	 */
	Color getColor(String key, Color defaultColor);

}
