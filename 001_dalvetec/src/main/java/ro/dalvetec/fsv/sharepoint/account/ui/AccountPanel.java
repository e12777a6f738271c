/*
 * Shows the signed-in account as a split menu button pushed to the trailing edge of the panel,
 * with its menu filled by AccountActions. Each setUser call swaps the icon, text and tooltip and
 * rebuilds the menu, so the login or logout entry follows the session's current connection state.
 * The button is then pinned to its new preferred size.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

import ro.dalvetec.exml.workspace.api.standalone.ui.SplitMenuButton;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.User;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;

/**
 * Button to show the current signed in user. When clicked opens a menu with
 * the account actions.
 */
public class AccountPanel extends JPanel {
  private static final long serialVersionUID = 1L;

  protected static final Translator messages = I18nSupport.getTranslator();

	  /**
	   * Supplies the menu entries; populate is called once at build time and again on every
	   * setUser.
	   */
	  private transient AccountActions actions;
	  private SplitMenuButton button;

	  /**
	   * True selects the 18 pixel icons, false the 24 pixel ones.
	   */
	  private boolean small;

	/**
	 * Create the user panel.
	 *
	 * @param actions Actions to show in the button's menu.
	 * @param small   If TRUE use compact visuals.
	 */
	public AccountPanel(AccountActions actions, boolean small) {
	    this.actions = actions;
	    this.small = small;
	    buildLayout();
	  }

	  /**
	   * Build the layout for the button.
	   */
	  private void buildLayout() {
	    this.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.anchor = GridBagConstraints.BASELINE_LEADING;
	    c.insets = new Insets(0, 0, 0, 0);
	    c.gridx = 0;
	    c.gridy = 0;
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.weightx = 1;
	    // The glue takes all extra width (weightx 1), so the button in the next column sits at the
	    // trailing edge.
	    this.add(Box.createHorizontalGlue(), c);

	    c.gridx++;
	    c.fill = GridBagConstraints.NONE;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 0;
	    c.weighty = 0;
	    button = new SplitMenuButton("   ", null, true, true, true, false); //$NON-NLS-1$
	    button.setFocusable(true);
	    // Keeps the button from shrinking below its size with three spaces of text.
	    button.setMinimumSize(button.getPreferredSize());
	    actions.populate(button);
	    this.add(button, c);
	  }

	  public void setUser(User user) {
	    Icon icon = null;
	    String text = null;
	    String tip = null;
	    if (user != null) {
	      // AvatarColors.decodeColor gives gray 128,128,128 when the stored value is null, empty
	      // or "null"; a non-null user must have a non-null avatar here.
	      Color color = AvatarColors.decodeColor(user.getAvatar().getValue());
	      text = user.getName();
	      tip = text;
	      icon = new AvatarIcon(color, text, this.small);
	    } else {
	      text = ""; //$NON-NLS-1$
	      tip = messages.getString("Account"); //$NON-NLS-1$
	      if (this.small) {
	        icon = Icons.getIcon("/images/User18.png"); //$NON-NLS-1$
	      } else {
	        icon = Icons.getIcon("/images/User24.png"); //$NON-NLS-1$
	      }
	    }

	    clearButton(); // Prevent multiple actions being kept.
	    button.setIcon(icon);
	    button.setText(text);
	    button.setToolTipText(tip);

	    // Minimum and maximum both equal the new preferred size, so a longer name widens the
	    // button but the layout cannot stretch or squeeze it.
	    Dimension size = button.getPreferredSize();
	    button.setMaximumSize(size);
	    button.setMinimumSize(size);
	  }

	  /**
	   * Removes every menu entry before populate adds them again; without removeAll each setUser
	   * call would append another set.
	   */
	  private void clearButton() {
	    button.removeAll();
	    this.actions.populate(button);
	  }

	  public SplitMenuButton getButton() {
	    return button;
	  }

	}
