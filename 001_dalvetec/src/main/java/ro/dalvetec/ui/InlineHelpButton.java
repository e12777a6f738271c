package ro.dalvetec.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.swing.JToolTip;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.exml.FocusAwareLabel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.AccessibleContextDelegate;
import ro.dalvetec.ui.application.HelpTopics;
import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * Label that acts as a help button. It shows a tooltip, and a click or Space opens help built from
 * the tooltip text and topic.
 */
public class InlineHelpButton extends FocusAwareLabel {
	protected static final Translator MESSAGES = I18nSupport.getTranslator();
	private String tooltipText;
	private final String helpTopic;
	
	/**
	 * Creates a simple hint on hover
	 * @param tooltipText The text to be shown in the tooltip
	 */
	public InlineHelpButton(String tooltipText) {
		this(tooltipText, (String)null);
	}
	
	/**
	 * Creates a simple hint on hover
	 * @param tooltipText The text to be shown in the tooltip
	 * @param helpTopic The help topic.
	 */
	public InlineHelpButton(String tooltipText, String helpTopic) {
		super(null);
		this.tooltipText = tooltipText;
		this.helpTopic = helpTopic;
		setToolTipText(this.tooltipText);
		setText("");
		setIcon(Icons.getIcon("/images/InlineHelp16.png"));
		// Focusable only when the Java Access Bridge is enabled, so assistive-tool users can reach
		// it by keyboard. Otherwise it stays out of the tab order.
		setFocusable(AccessibilityUtil.isJavaAccessBridgeEnabled());
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Popup-trigger releases are ignored, so a context click does not open help.
				if (!e.isPopupTrigger()) {
					openInlineHelp();
				}
			}
		});
		// This call creates the delegate context that reports the push-button role.
		AccessibleContext ac = getAccessibleContext();
		ac.setAccessibleDescription(MESSAGES.getString("Information"));

		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					// Acts only while focused and enabled. Consuming Space keeps it from reaching
					// other listeners.
					if (isFocusOwner() && isEnabled()) {
						// Suppress the event
						e.consume();
				
						openInlineHelp();
					}
				} 
			}
		});
	}

	/**
	 * Show the inline help composed of the tooltip text and the help topic.
	 */
	private void openInlineHelp() {
        HelpTopics.showHelp(tooltipText, MESSAGES, helpTopic);
	}
	
	@Override
	public JToolTip createToolTip(){
		return ToolTipFactory.createToolTip(this);
	}

	@Override
	public AccessibleContext getAccessibleContext() {
		if (accessibleContext == null) {
			accessibleContext = new AccessibleContextDelegate(super.getAccessibleContext()) {
				@Override
				public AccessibleRole getAccessibleRole() {
					return AccessibleRole.PUSH_BUTTON;
				}
			};
		}
		
		return accessibleContext;
	}

	/**
	 * Set the tip text.
	 * 
	 * @param tipText Tip text.
	 */
	public void setTipText(String tipText) {
		this.tooltipText = tipText;
		setToolTipText(this.tooltipText);
	}
}
