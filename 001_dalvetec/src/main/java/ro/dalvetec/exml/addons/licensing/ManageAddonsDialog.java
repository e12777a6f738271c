/*
 * Keeps one shared two-page wizard: the add-on selection page first, then the license and
 * signature page. show stores the request type, predicate and extension manager in fields, and the
 * page callbacks read those fields only when called, so both pages see the values from the latest
 * show call. The selection panel also serves as the license page's install handler, supplying
 * add-on statuses and receiving the confirmed selection. applyChanges raises a flag that finished
 * reads to decide whether to show the restart notice.
 */
package ro.dalvetec.exml.addons.licensing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;
import ro.dalvetec.exml.addons.ui.AddonsUpdates;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.wizard.PackableDialog;

public final class ManageAddonsDialog extends PackableDialog {

  private static final Logger logger = LoggerFactory.getLogger(ManageAddonsDialog.class.getName());

  /**
   * Created on the first getInstance call and reused by every later call.
   */
  private static ManageAddonsDialog instance;
  public static final String SELECT_ADDON_KEY = "select.addon";
  public static final String CONFIRM_ADDON_KEY = "confirm.addon";
  private AddonSelectionPanel selectPanel;
  private AddonRequestType requestType;
  private ExtensionPredicate predicate;
  private ExtensionManager extensionManager;
  /**
   * True only while super.applyChanges runs; finished reads it.
   */
  private boolean inApplyChanges = false;
  
  public static ManageAddonsDialog getInstance() {
    if (instance == null) {
      instance = new ManageAddonsDialog();
    }
    return instance;
  }

  private ManageAddonsDialog() {
    super(false);
  }

  /**
   * The selection page's callbacks expose the current predicate, while the license page's
   * callbacks always return null for it. Both close or finish the dialog through the same methods.
   */
  @Override
  protected void createPages() {
    AddonDialogCallbacks sharedContext = new AddonDialogCallbacks() {
      @Override
      public void requestClose() {
        closeDialog();
      }

      @Override
      public AddonRequestType getRequestType() {
        return requestType;
      }

      @Override
      public ExtensionPredicate getExtensionPredicate() {
        return predicate;
      }

      @Override
      public ExtensionManager getExtensionManager() {
        return extensionManager;
      }

      @Override
      public void notifyFinished() {
        finished();
      }
    };
    selectPanel = new AddonSelectionPanel(SELECT_ADDON_KEY, CONFIRM_ADDON_KEY, "", sharedContext);
    addPage(selectPanel);
    // Each time the dialog is shown, the selection panel is told so it can react.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentShown(ComponentEvent e) {
        selectPanel.dialogShown();
      }
    });
    // selectPanel is passed as the AddonInstallHandler, so the license page gets its statuses from
    // that panel and returns the confirmed add-ons to it.
    addPage(new AddonLicensePanel(ManageAddonsDialog.CONFIRM_ADDON_KEY, null, null,
        selectPanel, new AddonDialogCallbacks() {
          @Override
          public void requestClose() {
            closeDialog();
          }
          
          @Override
          public void notifyFinished() {
            finished();
          }

          @Override
          public AddonRequestType getRequestType() {
            return requestType;
          }

          @Override
          public ExtensionPredicate getExtensionPredicate() {
            return null;
          }

          @Override
          public ExtensionManager getExtensionManager() {
            return extensionManager;
          }}));
    setSize(800, 600);
  }

  public void openWithManager(AddonRequestType type, ExtensionManager manager) {
    show(type, manager, null);
  }
  /**
   * Passing no manager makes show build a new one and refresh its update sites.
   */
  public void openForRequest(AddonRequestType type) {
    show(type, null, null);
  }
  
  /**
   * Show the add-on manager dialog.
   * 
   * @param type           Type of request which will open the panel.
   * @param manager        An extension manager.
   * @param extension      Only the extension to be shown.
   */
  public void show(AddonRequestType type, ExtensionManager manager, ExtensionPredicate extension) {
    // Both values are stored before the manager check, so a null manager argument is replaced
    // below.
    predicate = extension;
    extensionManager = manager;
    // Without a given manager, a new one is created on a fresh ExtensionStorage, and reads the
    // update sites (of the installed extensions and those configured in the options).
    if (extensionManager == null) {
      extensionManager = new ExtensionManager(new ExtensionStorage());
      try {
        AddonsUpdates.refreshUpdateSites(extensionManager, false,
            () -> Options.getInstance().getStringArrayProperty("extensions.update.sites"));
      } catch (StoppedByUserException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    // A manage or update check with no installed extensions becomes a new install. For example,
    // USER_REQUESTED_UPDATE_CHECKING with 0 installed gives USER_REQUESTED_INSTALL_NEW and the
    // install-new title.
    if ((type == AddonRequestType.USER_REQUESTED_MANAGE_CHECKING 
          || type == AddonRequestType.USER_REQUESTED_UPDATE_CHECKING)
        && extensionManager.getInstalledExtensions().length == 0) {
      type = AddonRequestType.USER_REQUESTED_INSTALL_NEW;
    }
    // Stored after the switch above, so both pages see the adjusted type through their callbacks.
    requestType = type;
    String title = messages.getString("Manage_addons");
    if (type == AddonRequestType.USER_REQUESTED_INSTALL_NEW) {
      title = messages.getString("Install_new_addons");
    } else if (type == AddonRequestType.IMPORT) {
      title = messages.getString("Import_previous_addons");
    }
    setTitle(title, "Manage_addons");
    // Every show starts on the selection page, whatever page was open before.
    super.showPage(SELECT_ADDON_KEY);
  }
  
  @Override
  protected void applyChanges() {
    // The finally block clears the flag even when applying changes throws.
    try {
      inApplyChanges = true;
      super.applyChanges();
    } finally {
      inApplyChanges = false;
    }
  }

  @Override
  protected void finished() {
    super.finished();
    // The restart notice is skipped only when all three hold: an IMPORT request, a call made
    // during applyChanges, and the selection panel as the current page. For example, an IMPORT
    // finished from the license page still shows it.
    if ((requestType != AddonRequestType.IMPORT) || !inApplyChanges || getCurrentPage() != selectPanel) {
      ApplicationContext.getInstance().showInfoMessage(
          messages.getString("Addons"),
          messages.getString("Restart_application_multiple_changes"),
          null);
    }
  }
}
