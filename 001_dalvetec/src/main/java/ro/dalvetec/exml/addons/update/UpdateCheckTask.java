package ro.dalvetec.exml.addons.update;

import java.text.MessageFormat;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.licensing.ExtensionPredicate;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.ui.AddonsUpdateNotifier;
import ro.dalvetec.exml.addons.ui.AddonsUpdates;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.ui.UiThreadUtil;

/**
 * Task that checks for add-on updates and notifies about them.
 */
class UpdateCheckTask implements Runnable {

  private static final Translator messages = I18nSupport.getTranslator();
  private static final Logger logger = LoggerFactory.getLogger(UpdateCheckTask.class.getName());

  /**
   * Type of check
   */
  private AddonManager.AddonRequestType checkType;

  /**
   * Addon acceptance callback.
   */
  private ExtensionPredicate callback;

  /**
   * Extension check task constructor.
   *
   * @param checkType Type of check
   * @param callback  Addon acceptance callback.
   */
  public UpdateCheckTask(AddonManager.AddonRequestType checkType, ExtensionPredicate callback) {
    this.checkType = checkType;
    this.callback = callback;
  }

  @Override
  public void run() {
    runCheck();
  }

  /**
   * Check for updates and refresh data
   */
  private void runCheck() {
    try {
      // Automatic checks leave the problem list untouched. Any other check first clears the
      // "Extensions update errors" results from a previous run.
      if (checkType != AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING) {
        // clean up previous install errors
        ApplicationContext.getInstance().updateProblemResults("Extensions update errors", null, ProblemsView.GENERIC);
      }

      ExtensionManager extensionManager = new ExtensionManager(new ExtensionStorage());
      // The update sites (those of the installed extensions and those configured in the options)
      // are read for every request of the user; an automatic check reads them only when at least
      // one extension is installed.
      if (checkType != AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING
        || (extensionManager.getInstalledExtensions() != null
        && extensionManager.getInstalledExtensions().length > 0)) {
        AddonsUpdates.refreshUpdateSites(extensionManager, false,
            () -> Options.getInstance().getStringArrayProperty("extensions.update.sites"));
      }

      checkAndNotify(extensionManager);

    } catch (StoppedByUserException ex) {
      if (logger.isDebugEnabled()) logger.debug(ex.getMessage(), ex);
    }
  }

  private void checkAndNotify(ExtensionManager pe) {
    // Automatic checks only post a notification. Every other type opens the manage dialog on the
    // UI thread.
    if (checkType == AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING) {
      notifyAvailableUpdates(pe);
    } else {
      // Show manage add-on dialog in this case
      UiThreadUtil.runInUiThread(() -> {
        ManageAddonsDialog.getInstance().show(checkType, pe, callback);
      });
      // Records the current candidates, when they differ from the last notified set, so that a
      // later automatic check does not announce them again.
      AddonsUpdateHelper.storeNotifiedUpdates(pe, checkType);
    }
  }

  private void notifyAvailableUpdates(ExtensionManager pe) {
    List<ExtensionInfo> updateCandidates = AddonsUpdateHelper.computeUpdateCandidates(pe, checkType);

    boolean mustNotify =
      checkType == AddonManager.AddonRequestType.USER_REQUESTED_UPDATE_CHECKING
        || AddonsUpdateHelper.shouldNotifyUpdates(updateCandidates);

    if (mustNotify) {
      // Display the message in the notification area
      String message = "";
      if (!updateCandidates.isEmpty()) {
        message += MessageFormat.format(messages.getString("Update_available_notification"), updateCandidates.size());
      }
      String[] addonsToPresent = AddonsUpdateHelper.toAddonIdVersions(updateCandidates);
      // The notified set is stored before the notifier runs. An identical set found by the next
      // check then matches and stays silent.
      Options.getInstance().setStringArrayProperty("latest.addons.notified", addonsToPresent);
      AddonsUpdateNotifier.getInstance().notifyUpdates(message, pe, false, checkType);
    }
  }
}
