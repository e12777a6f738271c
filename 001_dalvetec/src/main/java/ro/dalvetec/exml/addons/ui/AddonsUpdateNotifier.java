package ro.dalvetec.exml.addons.ui;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;

/**
 * Tells the user that add-on updates are available and opens the add-ons dialog on request.
 */
public class AddonsUpdateNotifier {

  /**
   * The single instance.
   */
  private static final AddonsUpdateNotifier INSTANCE = new AddonsUpdateNotifier();

  /**
   * Singleton.
   */
  private AddonsUpdateNotifier() {
  }

  /**
   * @return The single instance.
   */
  public static AddonsUpdateNotifier getInstance() {
    return INSTANCE;
  }

  /**
   * @param message The message about the updates; nothing is shown when it is empty.
   * @param manager Knows the installed and offered add-ons.
   * @param quiet <code>true</code> to show the message in the status only, without asking.
   * @param requestType Why the updates were checked.
   */
  public void notifyUpdates(String message, ExtensionManager manager, boolean quiet, AddonRequestType requestType) {
    if (message == null || message.isEmpty()) {
      return;
    }
    SwingUtilities.invokeLater(() -> {
      ApplicationContext context = ApplicationContext.getInstance();
      if (quiet || context == null) {
        if (context != null) {
          context.showStatusMessage(message, ro.dalvetec.exml.MessageDialogs.DialogStatus.SUCCESSFUL_WITH_INFOS);
        }
      } else if (context.showConfirmDialog(message) == JOptionPane.YES_OPTION) {
        ManageAddonsDialog.getInstance().show(AddonRequestType.USER_REQUESTED_UPDATE_CHECKING, manager, null);
      }
    });
  }
}
