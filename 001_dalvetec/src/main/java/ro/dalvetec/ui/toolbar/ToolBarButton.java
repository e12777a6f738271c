package ro.dalvetec.ui.toolbar;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.ui.DisabledIconFilter;
import ro.dalvetec.ui.application.ActionButtonBase;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.ui.hidpi.RetinaIcon;
import ro.dalvetec.ui.theme.ColorScheme;
import ro.dalvetec.ui.theme.ThemeUtil;
import ro.dalvetec.ui.theme.ColorUtil;

/**
 * Tool bar button created from an action.
 */
public class ToolBarButton extends ActionButtonBase {
    /**
     * A filter used to generate grayed disabled icons.
     */
    static DisabledIconFilter disabledFilter = new DisabledIconFilter(0.3, 50);

    /**
     * If this component draws text or not.
     */
    private final boolean showText;

    /**
     * The disabled icon.
     */
	private Icon disabledIcon = null;

     /**
      * Constructs an {@link ToolBarButton} object.
      * 
      * @param action The action used to describe button properties.
      * @param showText If this component draws text or not.
      */
    public ToolBarButton(Action action, boolean showText) {
        super();
        this.showText = showText;
        // Hides the action name. setText below also drops text whenever showText is false.
        if (!this.showText) {
        	putClientProperty("hideActionText", Boolean.TRUE);
        } else {
        	// A text button takes the scheme foreground for any non-default theme, or for the
        	// default theme only when scheme colors are enabled. A null scheme or null color keeps
        	// the look and feel foreground.
        	ColorScheme colorScheme = ThemeUtil.getColorScheme();
        	if (colorScheme != null && (!ThemeUtil.isDefaultTheme()
        	    || ThemeUtil.isDefaultTheme() && ThemeUtil.isSchemeColorsEnabled())) {
        		Color color = colorScheme.getForegroundColor();
        		if (color != null) {
        			setForeground(ColorUtil.toColor(color));
        		}
        	}
        }
        // showText is already assigned here, which matters because setAction calls setText and the
        // override reads showText.
        setAction(action);
       
        setHorizontalTextPosition(SwingConstants.CENTER);
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setBorderPainted(false);
        setOpaque(false);
       	ClipboardUtil.installAction(this, action);                
    }
     
    /**
     * Constructor that does not show text.
     * 
     * @param action The action used to describe button properties.
     */
    public ToolBarButton(Action action) {
    	this(action, false);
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
  	
  	@Override
  	public JToolTip createToolTip() {
  		 // The tooltip is prepared before it is handed to Swing.
  		 ToolTipFactory item = ToolTipFactory.create(this);
         item.prepare();
         return item;
  	}

    /**
     * Note: disabledIcon is not initialized by default.
     * 
     * @see javax.swing.AbstractButton#getDisabledIcon()
     */
    @Override
    public Icon getDisabledIcon() {
      // The grayed icon is built on first request and cached. A null or non-ImageIcon icon leaves
      // it null, so null is returned.
      if (disabledIcon == null) {
        Icon icon = super.getIcon();
        if (icon != null && icon instanceof ImageIcon) {
          ImageIcon imageIcon = (ImageIcon) icon;
          ImageProducer ip = new FilteredImageSource(imageIcon.getImage().getSource(), disabledFilter);
          Image img = Toolkit.getDefaultToolkit().createImage(ip);
          // A RetinaIcon keeps its scaling factor, so the grayed copy is drawn at the same logical
          // size.
          if (icon instanceof RetinaIcon) {
            disabledIcon = new RetinaIcon(img, ((RetinaIcon)icon).getDisplayScalingFactor());
          } else {
            disabledIcon = new ImageIcon(img);
          }
        }
      }
    
      return disabledIcon;
    }

    /**
     * Avoids to display tool bar items with text (if it is not necessary)
     * 
     * @see javax.swing.JComponent#setText(java.lang.String)
     */
    @Override
    public void setText(String text) {
    	// With showText false every text update is dropped, including those coming from the
    	// action.
    	if (showText) {
    		super.setText(text);
    	}
    }
    
    /**
     * @see javax.swing.AbstractButton#setBorder(javax.swing.border.Border)
     */
    @Override
    public void setBorder(javax.swing.border.Border border) {
    	// Do not allow changes to the border. 
    	if(border instanceof javax.swing.plaf.UIResource) {
    		// Only look and feel borders are applied. Borders set by application code are ignored,
    		// so the button keeps its borderless look.
    		super.setBorder(border);
    	}
    }

    /**
     * Return if is show text.
     * 
     * @return	true if is showed the text, otherwise false
     */
	public boolean isShowText() {
		return showText;
	}

}
