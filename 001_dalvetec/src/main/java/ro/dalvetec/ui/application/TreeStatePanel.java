package ro.dalvetec.ui.application;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ui.text.HtmlTextUtil;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.Theme;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeOptions;

/**
 * Panel to be used as tree cell component. It handles painting when the tree has focus or not.
 */
public class TreeStatePanel extends JPanel implements PlatformConstants, TreeActivityAware {
	
	/**
	 * Tree foreground selection color.
	 */
	private static final Color treeSelectionForeground = UIManager.getColor("Tree.selectionForeground");
	
	/**
	 * Tree background selection color.
	 */
	private static final Color treeSelectionBackground = UIManager.getColor("Tree.selectionBackground");
	
	/**
	 * Tree text foreground color.
	 */
	private static final Color treeTextForeground = UIManager.getColor("Tree.textForeground");

	/**
	 * Tree text background color.
	 */
	private static final Color treeTextBackground = UIManager.getColor("Tree.textBackground");

	/**
	 * <code>true</code> if the OS used is Windows Vista or later.
	 */
	private final boolean winVistaOrLater = IS_WIN_VISTA_OR_LATER;
	
	/**
	 * <code>true</code> if the tree is active.
	 */
	protected boolean active = true;
	
	/**
	 * <code>true</code> if the overlay highlight
	 * should be painted.
	 */
	protected boolean overlayPainted = false;
	
	/**
	 * Used to paint the overlay highlight.
	 */
	private final OverlayHighlightPainter overlayPainter = new OverlayHighlightPainter() {
		@Override
		protected boolean isActive() {
			return active;
		}
	};
	
	/**
	 * Constructor.
	 */
	public TreeStatePanel() {
		// On GTK or Windows Vista and later the panel is transparent and starts with a 4-pixel
		// strut. Elsewhere it is opaque and paints its own background.
		if (IS_GTK_OR_WIN_VISTA_OR_LATER) {
			add(Box.createHorizontalStrut(4));
			setOpaque(false);
		} else {
			setOpaque(true);
		}
	}

	@Override
	public Component add(Component comp) {
		makeTransparent(comp);
		return super.add(comp);
	}

	@Override
	public void add(Component comp, Object constraints) {
		makeTransparent(comp);
		super.add(comp, constraints);
	}
	
	/**
	 * Clears opacity on the component and, for a JPanel, on every nested child, only on GTK or
	 * Vista and later. Children added to a nested panel after it was added here keep their
	 * opacity.
	 */
	private void makeTransparent(Component comp) {
		if (IS_GTK_OR_WIN_VISTA_OR_LATER && comp instanceof JComponent) {
			JComponent jComp = ((JComponent)comp);
			jComp.setOpaque(false);
			if (comp instanceof JPanel) {
				Component[] panelChildren = ((JPanel)comp).getComponents();
				if (panelChildren != null) {
					for (Component c: panelChildren) {
						makeTransparent(c);					
					}
				}
			}
		}		
	}
	
	/**
	 * @return The selection foreground.
	 */
	public Color getSelectionForeground() {
	  // On MAC use specific foreground selection color when component is not active.
		if (!IS_GTK_OR_WIN_VISTA_OR_LATER && (active || !IS_MAC_LF) 
	      || !ThemeManager.isDefaultTheme() && !ThemeManager.isNativeTheme() 
	      || ThemeOptions.getInstance().isHighContrastTheme()) {
			// The selection foreground is used in four cases: off GTK and Vista when the tree is
			// active or the look is not Mac; under any theme that is neither default nor native;
			// and in high contrast. Otherwise the plain text foreground is kept.
			return treeSelectionForeground;
		} else {
			return treeTextForeground;
		}
	}

	/**
	 * @return The correct color to be used when painting the selection background on the Tree.
	 */
	public Color getSelectionBackground() {
	  // On an inactive Mac tree outside high contrast, the fixed Mac inactive color is used. A
	  // non-default theme replaces it with its own inactive selection background, unless no
	  // current theme is returned.
	  if (IS_MAC_LF && !active 
	      && !ThemeOptions.getInstance().isHighContrastTheme()) {
	    Color selBgColor = MAC_INACTIVE_SELECTION_COLOR;

	    if (!ThemeManager.isDefaultTheme()) {
	      Theme schemaManager = ThemeManager.getCurrentTheme();
	      if (schemaManager != null) {
	        selBgColor = ColorUtil.toColor(schemaManager.getInactiveSelectionBackground());
	      }
	    }
	    return selBgColor;
	  } else {
		// Check if tree is focused.
	  	return active
	  				? treeSelectionBackground
	  				: ColorUtil.toAwtColor(ThemeOptions.getInstance().getInactiveSelectionBgColor());
	  }
	}

	/**
	 * Always the tree text colors read once at class load, whatever setForeground or setBackground
	 * was given.
	 */
	@Override
	public Color getForeground() {
		return treeTextForeground;
	}
	
	@Override
	public Color getBackground() {
		return treeTextBackground;
	}
	
	@Override
	public void paint(Graphics g) {
		// The overlay is drawn before the children so they paint on top of it. It is drawn only on
		// Vista and later, and only when enabled.
		if (overlayPainted && winVistaOrLater) {
			overlayPainter.paintHighlight(
					g, 
					0, 
					0, 
					getWidth(), 
					getHeight());
		}
		super.paint(g);
	}
	
	/**
	 * @param overlayPainted <code>true</code> to paint an overlay when rendered.
	 */
	public void setOverlayPainted(boolean overlayPainted) {
		this.overlayPainted = overlayPainted;
	}
	
	/**
	 * @param active The current active state.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public boolean isTreeActive() {
		return active;
	}
	
	@Override
	public AccessibleContext getAccessibleContext() {
		// The name and description are rebuilt on every call from the contained labels and text
		// components. A non-empty name gets a trailing space.
		AccessibleContext accessibleContext = super.getAccessibleContext();
		if (accessibleContext != null) {
			// Set accessible name
			StringBuilder contextSb = new StringBuilder();
			AccessibilityUtil.collectAccessibleNameFromLabelsAndTextComponents(this, contextSb);
			if (contextSb.length() != 0) {
				contextSb.append(" ");
			}
			accessibleContext.setAccessibleName(contextSb.toString());
			
			// Set accessible description
			contextSb = new StringBuilder();
			AccessibilityUtil.collectAccessibleDescriptionFromLabelsAndTextComponents(this, contextSb);
			// When the labels give no description, the tooltip is used, with a space after each
			// line break. If there is no tooltip, the description becomes the empty string.
			if (contextSb.length() == 0) {
				// If the accessible description is empty use the tooltip
				String toolTipText = getToolTipText();
				if (toolTipText != null && !toolTipText.isEmpty()) {
					contextSb.append(toolTipText.replaceAll("\n", "\n "));
				}
			}
			accessibleContext.setAccessibleDescription(contextSb.toString());
		}
		return accessibleContext;
	}

	/**
	 * Enables HTML in the label if the text starts with HTML tags
	 * and disables it if not.
	 * 
	 * @param label The label to update.
	 */
	protected void updateLabelHtml(JLabel label) {
		String text = label.getText();
		if (HtmlTextUtil.isHtml(text)) {
			// It's HTML
			if (!Boolean.FALSE.equals(label.getClientProperty("html.disable"))) {
				// The property is only touched when it differs, so an unchanged label is not
				// reset. Setting null first makes the second setText a real change, so the UI
				// rebuilds or drops its HTML view.
				label.putClientProperty("html.disable", Boolean.FALSE);
				// Must reset text to be recognized by the ui
				label.setText(null);
				label.setText(text);
			}
		} else if (!Boolean.TRUE.equals(label.getClientProperty("html.disable"))) {
			label.putClientProperty("html.disable", Boolean.TRUE);
			// Must reset text to be recognized by the ui
			label.setText(null);
			label.setText(text);
		}
	}
}
