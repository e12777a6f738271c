/*
 * Abstract clickable link label for the start page cards: subclasses supply performAction, and
 * this class feeds the ActionItem base its colors, fonts and icons. Colors are chosen from the
 * current theme on each call. The normal font is resolved once and then reused as the base for the
 * underlined hover font.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import ro.dalvetec.exml.ActionItem;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.DefaultThemeColorProvider;
import ro.dalvetec.ui.theme.ThemeManager;

public abstract class ActionLinkLabel extends ActionItem {

	private static final Color normalColor = new Color(88, 88, 88);
	private static final Color hoverColor = new Color(165, 215, 255);
	
	
	/**
	 * Read once when the class loads, so it keeps the hyperlink color of that moment.
	 */
	private static final Color themeHoverColor = 
			ColorUtil.getColor(DefaultThemeColorProvider.HYPERLINK);
	
	private final Icon icon;
	private final Icon hoverIcon;
	
	private Font hoverFont;
	
	protected ActionLinkLabel(String text, Icon icon) {
		this(text, icon, null);
	}

	protected ActionLinkLabel(String text, Icon icon, Icon hoverIcon) {
		super(text);
		this.icon = icon;
		this.hoverIcon = hoverIcon;
		setIcon(icon);
		setHorizontalAlignment(SwingConstants.LEFT);
	}

	@Override
	public Color getLinkLabelForegroundColor() {
		return ThemeManager.getInstance().isDarkTheme() 
				? EventStyle.LIGHT_GRAY
				: normalColor; 
	}
	
	@Override
	public Color getLinkLabelHoverForegroundColor() {
		return ThemeManager.getInstance().isDarkTheme() 
				? hoverColor
				: themeHoverColor;
	}
	
	@Override
	public Font getLinkLabelFont() {
		// Resolved on the first call and cached; falls back to the inherited font when
		// WelcomeFonts has no font name.
		if (hoverFont == null) {
			Font font = WelcomeFonts.getSmallFont();
			if (font != null) {
				hoverFont = font;
			} else {
				hoverFont = super.getFont();
			}
		}
		return hoverFont;
	}

	@Override
	public Font getLinkLabelHoverFont() {
		// hoverFont is only set by getLinkLabelFont, so that method must have run before this
		// call.
		return hoverFont.deriveFont(UNDERLINED_TEXT_ATTRIBUTES_MAP);
	}
	
	@Override
	protected Icon getLinkLabelIcon() {
		return icon;
	}

	@Override
	protected Icon getLinkLabelHoverIcon() {
		return hoverIcon;
	}
}
