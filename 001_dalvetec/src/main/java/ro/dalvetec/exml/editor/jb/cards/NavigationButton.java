/*
 * Borderless previous or next arrow button used by the scrolling card panels. It draws itself only
 * while its panel reports hover and it is enabled, and holding it down repeats its action.
 */
package ro.dalvetec.exml.editor.jb.cards;

import com.jidesoft.swing.AutoRepeatButtonUtils;

import java.awt.Graphics;
import java.awt.Insets;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ActionButtonBase;

public class NavigationButton  extends ActionButtonBase{

	protected static final Translator messages = I18nSupport.getTranslator();

	private boolean hovered;

	/**
	 * Constructs a navigation button.
	 * 
	 * @param next       <code>true</code> if the button is a forward button.
	 * @param contentKind The kind of content controlled by this button.
	 */
	public NavigationButton(boolean next, WelcomeContentType contentKind) {
		super(Icons.getIcon(next ? "/images/ws_Next_OFF.png" : "/images/ws_Previous_OFF.png"));
		this.setMargin(new Insets(0, 0, 0, 0));
		this.setContentAreaFilled(false);
		this.setRolloverIcon(Icons.getIcon(next ? "/images/ws_Next_ON.png" : "/images/ws_Previous_ON.png"));
		AutoRepeatButtonUtils.install(this);
		this.setToolTipText(next ? messages.getString("Next") : messages.getString("Previous"));
		// The accessible name joins the direction with the content kind, so next with HISTORY
		// gives "Next recently used item"; any other kind keeps just "Next" or "Previous".
		String baseName = (next) ? "Next" : "Previous";
		switch (contentKind) {
		  case EVENTS:
			baseName = baseName + " event";
			break;
		  case VIDEOS:
			baseName = baseName + " video";
			break;
		  case TIP_OF_DAY:
			baseName = baseName + " tip";
			break;
		  case HISTORY:
			baseName = baseName + " recently used item";
			break;
		  default:
			break;
		}
		ClipboardUtil.setAccessibleName(this, baseName, null);
		setRequestFocusEnabled(true);
	}

	public void setHovered(boolean hovered) {
		this.hovered = hovered;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Skipping painting leaves the button invisible, but it still takes its layout space and
		// still receives mouse events.
		if (hovered && isEnabled()) {
			super.paintComponent(g);
		}
	}

}
