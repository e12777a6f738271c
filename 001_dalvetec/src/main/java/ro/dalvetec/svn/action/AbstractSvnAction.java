/*
 * Base for Swing actions bound to an SVN context. The constructor subscribes the action to the
 * context's notifier. When the action has a non-empty id and registration is requested, the
 * constructor also registers it globally and installs it on the component. Each running-state or
 * finish notification stores the new state in running and queues a call to the subclass's
 * runAction through ClipboardUtil.runLater. Subclasses supply createModel and runAction.
 */
package ro.dalvetec.svn.action;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.SvnActionListener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ActionInstaller;
import ro.dalvetec.ui.application.action.ActionRegistry;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.application.action.ShortcutBinding;

public abstract class AbstractSvnAction extends NamedAction
  implements ShortcutBinding, SvnActionListener {
	
  /**
   * Fallback client name, kept whenever the constructor receives a null clientName.
   */
  private static final String defaultName = "SVN_client";
  
  protected SVNContext svnClient;
  protected JComponent component;
  protected int index = -1;
  /**
   * Written by setRunning before runAction is queued, so a queued runAction reads the value left
   * by the latest notification, not necessarily the one that queued it.
   */
  protected boolean running;
  /**
   * Name of the client associated with this action.
   */
  protected String clientName = defaultName;

  public AbstractSvnAction(String name,
                           Icon icon, Icon disabledIcon,
                           SVNContext svnClient, JComponent component, int index) {
    // Passes a null actionId, so actions built this way are never registered globally or installed
    // on the component.
    this(name, icon, disabledIcon, svnClient, component, index, null, null);
  }
  
  public AbstractSvnAction(String name, Icon icon, Icon disabledIcon, SVNContext svnClient,
      JComponent component, int index, String actionId, String clientName) {
    this(name, icon, disabledIcon, svnClient, component, index, actionId, clientName, true);
  }
  
  public AbstractSvnAction(String name, Icon icon,
                           Icon disabledIcon,
                           SVNContext svnClient, JComponent component,
                           int index, String actionId, String clientName, boolean registerAction) {
    super(name, icon, disabledIcon, actionId);
    
    this.svnClient = svnClient;
    // svnClient must not be null, or this line throws a NullPointerException.
    this.svnClient.getNotifier().addActionListener(this);
    this.component = component;
    this.index = index;
    if (clientName != null) {
      this.clientName = clientName;
    }

    // Both steps are skipped for an empty id: with actionId "" or registerAction false, the action
    // is only subscribed to the notifier.
    if (registerAction && actionId != null && actionId.length() > 0) {
      
      //Register the action globally.
      ActionRegistry.getInstance().register(this);
      if (component != null) {
        // Installation also needs a component; a null component still allows global registration.
        ActionInstaller.install(component, this);
      }
    }
  }

  public abstract SvnActionId createModel();

  /**
   * Template method called after changing the running state.
   */
  public abstract void runAction();

  /**
   * Get the id of the client that is associated with this action.
   * @return the client id
   */
  @Override
  public final String getClientName() {
    return clientName;
  }

  /**
   * Notification received from the SVN client that something
   * changed or started.
   */
  @Override
  public final void onStateChanged(boolean isRunningAction) {
    setRunning(isRunningAction);
  }

  /**
   * Notification received from the SVN client that
   * the action finished.
   */
  @Override
  public final void onFinish() {
    setRunning(false);
  }

  /**
   * Every notification queues its own runAction call, so two quick notifications produce two runs.
   */
  private void setRunning(boolean isRunningAction) {
    this.running = isRunningAction;

    // Run the action later.
    ClipboardUtil.runLater(
        new Runnable() {

          @Override
          public void run() {
            runAction();
          }
        }
        );
  }

  /**
   * Shows the localized obstructed-resources message through ErrorDisplay as an error dialog.
   */
  protected final void showObstructedError() {
    ErrorDisplay.showError(messages.getString("Repair_obstructed_resources_error_message"), JOptionPane.ERROR_MESSAGE);
  } 
}
