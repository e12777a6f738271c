package ro.dalvetec.ui.toolbar;

import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.utils.ColorUtils;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToolTip;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ui.DisabledIconFactory;
import ro.dalvetec.ui.theme.ColorScheme;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Toggle button used in tool bars.
 */
public class ToggleToolBarButton extends JideToggleButton {
	
	/**
	 * The background color.
	 */
	  private static Color backgroundColor;
    
    /**
     * The constructor for this class.
     * 
     * @param action	The button action.
     */
    public ToggleToolBarButton(Action action) {
        super(action);

        configureAppearance();

        // backgroundColor is static, so each construction here changes the color used by every
        // button configured afterwards, including those built with the Icon constructor.
        ColorScheme colorScheme2D = ThemeUtil.getColorScheme();
        if(!ThemeUtil.isDefaultTheme() && colorScheme2D != null) {
        	// A non-default theme uses the scheme background. Dark themes derive it with factor
        	// 0.7.
        	backgroundColor = ColorUtil.toColorUIResource(colorScheme2D.getBackgroundColor());
          if(!colorScheme2D.isLightTheme()) {
            // This is a dark theme generate an appropriate color for pressed state.
            backgroundColor = ColorUtils.getDerivedColor(backgroundColor, 0.7f);
          }
        } else {
        	// For the default theme, or when there is no scheme, a fixed gray of 240, 240, 240 is
        	// used.
        	backgroundColor = new Color(240, 240, 240);
        }        
    }

    /**
	 * Return the button disabled icon.
	 * 
	 * @return		the disabled icon.
	 */
	@Override
	public Icon getDisabledIcon() {
		// This class keeps no cached disabled icon; one is requested from DisabledIconFactory on
		// every call.
		return DisabledIconFactory.createDisabledIcon(super.getIcon());
	}

    /**
     * The constructor for this class.
     * 
     * @param icon	The button icon.
     */
    public ToggleToolBarButton(Icon icon) {
        super(icon);

        configureAppearance();
    }
    
    /**
     * Configures some button properties.
     */
    private void configureAppearance() {
        setBorderPainted(false);
        setOpaque(false);

        // Applies the shared static color to two button states.
        setBackgroundOfState(3, backgroundColor);
        setBackgroundOfState(1, backgroundColor);
    }
    
    /**
     * Override setBorder() in order to do not allow changes on the border.
     * 
     * @param border The border
     */
    @Override
	public void setBorder(javax.swing.border.Border border) {
    	// Only UIResource borders from the look and feel are applied. Other borders are ignored.
    	if(border instanceof javax.swing.plaf.UIResource) {
    		super.setBorder(border);
    	}
    }

    	/**
  	   * @see javax.swing.JComponent#createToolTip()
  	   */
  	  @Override
  	  public JToolTip createToolTip() {
  		  // Unlike ToolBarButton, the tooltip is returned without calling prepare.
  		  return ToolTipFactory.create(this);
  	  }

  	  /**
  	   * @see javax.swing.JComponent#isFocusable()
  	   */
  	  @Override
  	  public boolean isFocusable() {
  	      // If Java Access Bridge is enabled, allow the button to be focusable, aka. javax.accessibility package
  	      return super.isFocusable() || AccessibilityUtil.isJavaAccessBridgeEnabled();
  	  }

  	  /**
  	   * @see javax.swing.AbstractButton#isFocusPainted()
  	   */
  	  @Override
  	  public boolean isFocusPainted() {
  	      // If Java Access Bridge is enabled, allow the button to be focusable, aka. javax.accessibility package
  	  	return super.isFocusPainted() || AccessibilityUtil.isJavaAccessBridgeEnabled();
  	  }    
}
