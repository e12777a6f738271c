/*
 * Paints JIDE Office 2003 style dockable frame title panes and button backgrounds. When the
 * UIManager flag "Theme.highContrast" is set, it defers to the superclass painting instead.
 * getInstance lazily creates one shared instance. On that first call it also registers a single
 * Toolkit listener for the Windows XP style color name and theme-active properties, so the
 * instance's color name follows the desktop theme while isNative() holds. The active title pane
 * takes its color from the application's color scheme, and other title pane states use theme
 * colors.
 */
package ro.dalvetec.ui.theme;

import com.jidesoft.plaf.XPUtils;
import com.jidesoft.plaf.basic.ThemePainter;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.jidesoft.utils.ColorUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class Office2003XPThemePainter extends Office2003Painter{
	 
	/**
	 * Set on the first getInstance call; the Toolkit listener later writes its color name.
	 */
	private static Office2003XPThemePainter instance;

    public static ThemePainter getInstance() {
        if (instance == null) {
            instance = new Office2003XPThemePainter();
            // Updates the color name only while isNative() is true; a null new color name or an
            // inactive theme resets it to the empty string.
            PropertyChangeListener themeChange = new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (isNative()) {
                            if ("win.xpstyle.colorName".equals(evt.getPropertyName())) {
                                if (evt.getNewValue() != null)
                                    instance.setColorName((String) evt.getNewValue());
                                else
                                    instance.setColorName("");
                            } else if ("win.xpstyle.themeActive".equals(evt.getPropertyName())) {
                                if (evt.getNewValue().equals(Boolean.FALSE)) {
                                    instance.setColorName("");
                                }
                                else {
                                    instance.setColorName(XPUtils.getColorName());
                                }
                            }
                        }
                    }
                };
            // Both registrations share the one listener, which tells the two events apart by
            // property name.
            Toolkit.getDefaultToolkit().addPropertyChangeListener("win.xpstyle.colorName", themeChange);
            Toolkit.getDefaultToolkit().addPropertyChangeListener("win.xpstyle.themeActive", themeChange);

            // Sets the starting color name from XPUtils; if the XP style query throws
            // UnsupportedOperationException, the empty name is used.
            if (isNative()) {
                try {
                    if (XPUtils.isXPStyleOn()) {
                        instance.setColorName(XPUtils.getColorName());
                    }
                    else {
                        instance.setColorName("");
                    }
                }
                catch (UnsupportedOperationException ignore) {
                    instance.setColorName("");
                }
            }
        }

        return instance;
    }

	@Override
	public void paintDockableFrameTitlePane(JComponent c, Graphics g,
			Rectangle rect, int orientation, int state) {
		// UIManager.getBoolean returns false for a missing key, so the custom painting below is
		// the default.
		if (Boolean.valueOf(UIManager.getBoolean("Theme.highContrast")).booleanValue()) {
			super.paintDockableFrameTitlePane(c, g, rect, orientation,
					state);
		} else {
			// State 3 is the only state painted as active.
			boolean active = state == 3;
	        Graphics2D g2d = (Graphics2D) g;
	
	        int x = rect.x;
	        int y = rect.y;
	        int width = rect.width;
	        int height = rect.height;
	        // Border insets shrink the area to fill; for example, a rect 200 wide with left and
	        // right insets of 1 gives a fill 198 wide starting at x + 1.
	        if (c.getBorder() != null) {
	            Insets insets = c.getBorder().getBorderInsets(c);
	            x += insets.left;
	            y += insets.top;
	            width -= insets.right + insets.left;
	            height -= insets.top + insets.bottom;
	        }
	        // For the active state, a band 6 pixels shorter than the area is filled with the
	        // scheme color. An 8-pixel strip of the light background is then drawn right below the
	        // band; with a height of 24, the band covers y to y+18 and the strip covers y+18 to
	        // y+26.
	        if (active) {
	            height = height - 6;
	            rect = new Rectangle(x, y, width, height);
	            Color color = null;
	            if (active) {
	                ColorScheme colorScheme = ThemeUtil.getColorScheme();
	                if (colorScheme != null) {
	                    color = ColorUtil.toAwtColor(colorScheme.getPrimaryColor());
	                    // Light schemes use a color derived from the primary color with factor
	                    // 0.85, while dark schemes use the primary color unchanged.
	                    if (!colorScheme.isDark()) {
	                        color = ColorUtils.getDerivedColor(color, 0.85f);
	                    }
	                }
	            }
	            // Used when no color scheme is available.
	            if (color == null) {
	                color = getCurrentTheme().getColor("DockableFrameTitlePane.backgroundLt");
	            }
	            g2d.setColor(color);
	            g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
	            Rectangle rect1 = new Rectangle(x, y + rect.height, width, 8);
	            g2d.setColor(getCurrentTheme().getColor("DockableFrameTitlePane.backgroundLt"));
	            g2d.fillRect(rect1.x, rect1.y, rect1.width, rect1.height);
	        }
	        else {
	            // For inactive states, the whole inset area is filled with the light background.
	            rect = new Rectangle(x, y, width, height);
	            g2d.setColor( getCurrentTheme().getColor("DockableFrameTitlePane.backgroundLt"));
	            g2d.fillRect(rect.x, rect.y, rect.width, rect.height);
	        }
		}
	}
	
	@Override
	public void paintButtonBackground(JComponent c, Graphics g, Rectangle focusRect,
			int orientation, int state, boolean drawFocus) {
		 if (Boolean.valueOf(UIManager.getBoolean("Theme.highContrast")).booleanValue()) {
		    	super.paintButtonBackground(c, g, focusRect, orientation, state, drawFocus);
		    } else {
		        Color startColor = null;
		        Color endColor = null;
		        Color pressedBorderColor = null;

		        // Only state 0 is painted here; every other state goes to the superclass.
		        if (state == 0) {
		            Color background = c.getBackground();
		            // A background that is not a UIResource was set on the component itself. Both
		            // gradient ends get the same derived color (0.45 for light themes, 0.51 for
		            // dark), so the fill is flat, and the focus border is turned off.
		            if (!(background instanceof UIResource)) {
		    	    	if(!ThemeManager.getInstance().isDarkTheme()) {
		    	    		endColor = startColor = ColorUtils.getDerivedColor(background, .45f);
		    	    		drawFocus = false;
		    	    	}else {		    	    		    		
		    	    		endColor = startColor = ColorUtils.getDerivedColor(background, .51f);
		    	    		drawFocus = false;
		    	    	}
		            } else {
		                // A theme-supplied background gives a gradient from controlLt to
		                // controlDk.
		                startColor = getCurrentTheme().getColor("controlLt");
		                endColor = getCurrentTheme().getColor("controlDk");
		            }

		            // If the theme returns null for either color, nothing is painted.
		            if(startColor != null && endColor != null) {
					    	// The selection border color is passed only when drawFocus is still
					    	// true; otherwise null is passed.
					    	paintBackground(c, (Graphics2D) g, focusRect, drawFocus ? getCurrentTheme().getColor("selection.border") : null, startColor, endColor, orientation);
		            }
		        } else {
		            super.paintButtonBackground(c, g, focusRect, orientation, state, drawFocus);
		        }
		    }
	}

}
