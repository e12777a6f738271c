/*
 * Swaps between an account card and a connecting card as SessionManager reports state changes. The
 * constructor registers the panel as a listener, and each state change queues its UI update
 * through ClipboardUtil.runOnEventThread. The progress card holds a spinner label and a cancel
 * button wired to AccountActions.cancelConnectAction. The user card is an AccountPanel, reset to
 * the signed-out view whenever no user is available.
 */
package ro.dalvetec.fsv.sharepoint.account.ui;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.exml.workspace.api.standalone.ui.Button;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.Session2;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionState;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionStateListener;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.User;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;

/**
 * Panel that updates on log in state change to show one of user name if
 * logged in or a spinner when waiting for authorization to complete.
 */
public class LoginStatusPanel extends JPanel implements SessionStateListener {

  protected static final Translator messages = I18nSupport.getTranslator();

	  private static final long serialVersionUID = 1L;

	  private static final int GAP = 2;

	  private static final String PROGRESS_CARD = "progress-panel"; //$NON-NLS-1$
	  private static final String USER_CARD = "user-panel"; //$NON-NLS-1$

	  private Button cancelButton;
	  private JPanel progressPanel;
	  private AccountPanel userPanel;
	  private CardLayout cards;
	  private JLabel progressLabel;

	  /**
	   * Must be set before buildProgressPanel runs, since the cancel button takes its action from
	   * here.
	   */
	  private transient AccountActions actions;

	  /**
	   * Creates the panel to display authorized user / signing in indicator.
	   *
	   * @param actions accounts actions used when building the user panel
	   * @param compact When TRUE logged in user card will be compacted.
	   */
	  public LoginStatusPanel(AccountActions actions, boolean compact) {
	    this.actions = actions;
	    this.userPanel = new AccountPanel(actions, compact);
	    // Starts in the signed-out view until a CONNECTED state supplies a user.
	    this.userPanel.setUser(null);
	    this.progressPanel = buildProgressPanel();
	    this.cards = new CardLayout();

	    // Runs after buildProgressPanel because showCard sets the visibility of the label and
	    // button it creates.
	    initLayout();

	    SessionManager manager = SessionManager.getInstance();
	    // Registered last, once every card and component exists, since a state change may call
	    // showCard from then on.
	    manager.addListener(this);
	  }

	  private void initLayout() {
	    setLayout(cards);
	    add(progressPanel, PROGRESS_CARD);
	    add(userPanel, USER_CARD);
	    showCard(USER_CARD);
	  }

	  private JPanel buildProgressPanel() {

	    GridBagConstraints c = new GridBagConstraints();
	    c.anchor = GridBagConstraints.BASELINE_LEADING;
	    c.insets = new Insets(0, 0, 0, 0);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridwidth = 1;
	    c.gridheight = 1;
	    c.weightx = 1;
	    c.weighty = 0;
	    c.gridx = 0;
	    c.gridy = 0;
	    JPanel panel = new JPanel(new GridBagLayout());
	    panel.add(Box.createHorizontalGlue(), c);

	    c.gridx++;
	    c.weightx = 0;
	    c.weighty = 0;
	    c.fill = GridBagConstraints.NONE;
	    // The label gets a 2 pixel gap on its right and the button one on its left, leaving 4
	    // pixels between them.
	    c.insets.right = GAP;
	    progressLabel = new JLabel(messages.getString("Connecting") + "...", Icons.getIconAnimated("/images/Spinner16.gif"), JLabel.LEFT);
	    panel.add(progressLabel, c);

	    c.gridx++;
	    c.insets.right = 0;
	    c.insets.left = GAP;
	    c.fill = GridBagConstraints.NONE;
	    cancelButton = new Button(actions.cancelConnectAction());
	    cancelButton.setToolTipText(messages.getString("Cancel_current_connection"));
	    // Ties the label to the cancel button for accessibility and mnemonic handling.
	    progressLabel.setLabelFor(cancelButton);
	    panel.add(cancelButton, c);
	    return panel;
	  }

	  @Override
	  public void onStateChanged(SessionState state) {
	    switch (state) {
	      case DISCONNECTED:
	        ClipboardUtil.runOnEventThread(() -> {
	          userPanel.setUser(null);
	          showCard(USER_CARD);
	        });
	        break;
	      case CONNECTED: {
	        // The session and its user are read on the calling thread; only the resulting User is
	        // handed to the queued update.
	        Session2 client = SessionManager.getInstance().getSession();
	        if (client != null) {
	          User user = client.getCurrentUser();
	          ClipboardUtil.runOnEventThread(() -> {
	            userPanel.setUser(user);
	            showCard(USER_CARD);
	          });
	        } else {
	          ClipboardUtil.runOnEventThread(() -> {
	            userPanel.setUser(null);
	            showCard(USER_CARD);
	          });
	        }
	        break;
	      }
	      case CONNECTING:
	        // Fall through
	      case REFRESHING_ACCESS_TOKEN: {
	        ClipboardUtil.runOnEventThread(() -> {
	          showCard(PROGRESS_CARD);
	          userPanel.setUser(null);
	        });
	        break;
	      }
	    // Any other state leaves the panel unchanged.
	    default:
	      break;
	    }
	  }

	  private void showCard(String card) {
	    // The label and cancel button are visible only while the progress card is shown.
	    boolean isProgress = PROGRESS_CARD.equals(card);
	    this.progressLabel.setVisible(isProgress);
	    this.cancelButton.setVisible(isProgress);
	    cards.show(this, card);
	  }

	  public AccountPanel getUserPanel() {
	    return userPanel;
	  }

	}
