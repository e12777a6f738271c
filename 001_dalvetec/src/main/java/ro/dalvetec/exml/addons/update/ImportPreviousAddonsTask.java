/*
 * Imports the add-ons from the legacy location. The legacy extension manager first collects update
 * information, and then the manage add-ons dialog opens in import mode on the UI thread with that
 * same manager. The request type only decides whether download progress is shown. When the user
 * stops the collection, no dialog opens.
 */
package ro.dalvetec.exml.addons.update;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.ui.AddonsUpdates;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.ui.UiThreadUtil;

/**
 * Imports the add-ons from the previous (legacy) location.
 */
class ImportPreviousAddonsTask implements Runnable {

  /**
   * String bundle
   */
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ImportPreviousAddonsTask.class.getName());

  /**
   * Extension manager connected to the old directories.
   */
  private ExtensionManager manager;

  /**
   * Check type requested.
   */
  private AddonManager.AddonRequestType checkType;

  /**
   * Action to import addons when in the old legacy directories
   *
   * @param legacyExtensionManager The legacy extension manager
   * @param checkType              The check type
   */
  public ImportPreviousAddonsTask(ExtensionManager legacyExtensionManager, AddonManager.AddonRequestType checkType) {
    this.manager = legacyExtensionManager;
    this.checkType = checkType;
  }

  @Override
  public void run() {
    importPreviousVersions(manager);
  }

  private void importPreviousVersions(ExtensionManager pe) {
    if (logger.isDebugEnabled()) {
      logger.debug("Import previous versions");
    }

    if (collectUpdates(pe)) {
      triggerImport(pe);
    }
  }

  private boolean collectUpdates(ExtensionManager pe) {
    ProgressListener progressListener = null;
    // Automatic checks run without a progress display, so progressListener stays null and null is
    // passed on.
    if (checkType != AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING) {
      progressListener = AddonsUpdates.showDownloadProgress();
    }
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Start collecting update information");
      }

      pe.collectUpdateInformation(null, progressListener);
    } catch (StoppedByUserException ex) {
      return false;
    } finally {
      // Closes the progress display whether collection finished, was stopped or threw.
      if (progressListener != null) {
        progressListener.done();
      }
    }
    return true;
  }

  private void triggerImport(ExtensionManager pe) {
    // The dialog is built from the same manager that has just collected the update information.
    Runnable showTask = () ->
      ManageAddonsDialog.getInstance().openWithManager(AddonManager.AddonRequestType.IMPORT, pe);
    UiThreadUtil.runInUiThread(showTask);
  }
}
