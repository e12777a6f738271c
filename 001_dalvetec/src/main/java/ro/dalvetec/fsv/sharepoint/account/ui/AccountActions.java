package ro.dalvetec.fsv.sharepoint.account.ui;

import java.util.function.Predicate;

import javax.swing.Action;

import ro.dalvetec.exml.workspace.api.standalone.ui.SplitMenuButton;
import ro.dalvetec.fsv.sharepoint.api.connection.ConnectionConfig;
import ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionManager;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionState;
import ro.dalvetec.fsv.sharepoint.api.oauth.session.SessionStateListener;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.HelpTopics;

/**
 * Builds menu actions for the account session. Only actions accepted by visibleFilter are created.
 */
public class AccountActions {

	  protected static final Translator messages = I18nSupport.getTranslator();

	  public enum AccountAction {
	    LOGIN(messages.getString("Log_in_with_Microsoft_account")),
	    CANCEL_CONNECT(messages.getString("Cancel")),
	    HELP(messages.getString("Help")),
	    LOGOUT(messages.getString("Log_out"));

	    private String label;

	    AccountAction(String label) {
	      this.label = label;
	    }

	    public String getLabel() {
	      return label;
	    }
	  }

	  /** Filter with allowed functions. */
	  private Predicate<AccountAction> visibleFilter;

	private String helpUrl;

	private ErrorCallback connection;

	Runnable onConnected;

	private Runnable onLogout;

	/** Listener that calls onConnected, registered once by the login action. */
	private SessionStateListener connectedListener;

	/**
	 * Build the account actions.
	 *
	 * @param visibleFilter Actions to create. All others will be hidden.
	 * @param connection               Listener for errors that occur while connecting.
	 * @param onConnected       Listener called when connected.
	 * @param onLogout        Listener called right before logging out.
	 * @param helpUrl                  URL for help documentation for the connection
	 */
	public AccountActions(Predicate<AccountAction> visibleFilter,
	                      ErrorCallback connection, Runnable onConnected, Runnable onLogout,
	                      String helpUrl) {
	    this.visibleFilter = visibleFilter;
	    this.connection = connection;
	    this.onConnected = onConnected;
	    this.onLogout = onLogout;
	    this.helpUrl = helpUrl;
	  }

	  /**
	   * Populate a button with various actions depending on logged in state.
	   *
	   * @param menuButton Button to amend.
	   */
	  public void populate(SplitMenuButton menuButton) {
	    SessionManager manager = SessionManager.getInstance();
	    // LOGIN and LOGOUT depend on the connection state at the moment of the call. The menu
	    // therefore has to be repopulated whenever that state changes. HELP is offered in every
	    // state.
	    if (!manager.isConnected() && visibleFilter.test(AccountAction.LOGIN)) {
	      menuButton.add(loginAction());
	    }
	    if (manager.isConnected() && visibleFilter.test(AccountAction.LOGOUT)) {
	      menuButton.add(logoutAction(manager));
	    }
	    if (visibleFilter.test(AccountAction.HELP)) {
	      menuButton.add(new RunnableAction(AccountAction.HELP.getLabel(), () -> {
	        HelpTopics.showHelp(helpUrl);
	      }));
	    }
	  }

	  /**
	   * Logout action. The onLogout callback, if any, runs first.
	   */
	  private RunnableAction logoutAction(SessionManager manager) {
	    return new RunnableAction(AccountAction.LOGOUT.getLabel(), new Runnable() {
	      @Override
	      public void run() {
	        // Runs before manager.logout(), while the session is still connected, as the
	        // constructor contract promises.
	        if (onLogout != null) {
	          onLogout.run();
	        }
	        manager.logout();
	      }
	    });
	  }

	  /**
	   * Login action. The first run registers a listener that calls onConnected on CONNECTED; each
	   * run starts connecting with the default configuration.
	   */
	  public Action loginAction() {
	    return new RunnableAction(AccountAction.LOGIN.getLabel(), () -> {
	      // When connected, run the onConnected callback.

	      SessionManager manager = SessionManager.getInstance();
	      // The listener is added before connect() so that a CONNECTED state reported during the
	      // connect is not missed.
	      if (connectedListener == null) {
	        connectedListener = new SessionStateListener() {
	          @Override
	          public void onStateChanged(SessionState state) {
	            if (state == SessionState.CONNECTED && onConnected != null) {
	              onConnected.run();
	            }
	          }
	        };
	        manager.addListener(connectedListener);
	      }

	      // Start the login.
	      manager.connect(ConnectionConfig.getDefault(), connection);
	    });
	  }

	  /**
	   * Cancel action for a login in progress. After cancelling it also runs onLogout, so callers
	   * handle an aborted connect like a logout.
	   */
	  public Action cancelConnectAction() {
		    return new RunnableAction(AccountAction.CANCEL_CONNECT.getLabel(), new Runnable() {
		      @Override
		      public void run() {
		        SessionManager.getInstance().cancelConnecting();
		        if (onLogout != null) {
		          onLogout.run();
		        }
		      }
		    });
		  }

	}
