/*
 * Label that shows a user's full-size avatar icon inside the default panel border.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.Color;

import javax.swing.JLabel;

import ro.dalvetec.fsv.sharepoint.api.oauth.session.User;
import ro.dalvetec.ui.application.PanelBorders;

/**
 * Label with an avatar icon.
 */
public class AvatarLabel extends JLabel {

	  private static final long serialVersionUID = 1L;

	  public AvatarLabel() {
	    init();
	  }

	  private void init() {
	    this.setBorder(PanelBorders.getDefaultBorder());
	  }

	  /**
	   * Needs a non-null user with a non-null avatar; unlike AccountPanel.setUser there is no
	   * signed-out case.
	   */
	  public void setUser(User user) {
	    Color color = AvatarColors.decodeColor(user.getAvatar().getValue());
	    this.setIcon(new AvatarIcon(color, user.getName(), false));
	  }

}
