/*
 * Offers to install the required add-ons that are not installed yet. run loads the update sites
 * configured in the options into the manager, then splits the required ids into the names of
 * add-ons some update site offers and the ids no site offers. If every id was found, a dialog
 * lists the names and, on Install, opens the manage add-ons dialog limited to those ids. Otherwise
 * a warning lists the missing ids and can open the options dialog.
 */
package ro.dalvetec.exml.addons.update;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.licensing.ExtensionPredicate;
import ro.dalvetec.exml.addons.licensing.ManageAddonsDialog;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.ui.AddonsUpdates;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.UiThreadUtil;

/**
 * Addon install action it is used to install the missing required extensions
 */
public class RequiredAddonsInstaller implements Runnable{

  private static final Logger logger = LoggerFactory.getLogger(RequiredAddonsInstaller.class.getName());
  private static final Translator messages = I18nSupport.getTranslator();

  /**
   * Manager to use to install addons
   */
  private ExtensionManager manager;

  /**
   * Identifier of the required addons.
   */
  List<String> requiredAddonIds;

  public RequiredAddonsInstaller(String[] addons, ExtensionManager manager) {
    this.manager = manager;
    // Keeps the ids in the given order, and partitionFoundAddons walks them in that order, so both
    // dialogs list add-ons in the same order.
    this.requiredAddonIds = Arrays.asList(addons);
  }

  @Override
  public void run() {

    // A StoppedByUserException from any step ends run without showing a dialog.
    try {
      // Load the update sites so we can find what addons would be installed from there
      AddonsUpdates.refreshUpdateSites(manager, false, () -> Options.getInstance().getStringArrayProperty("extensions.update.sites"));

      // Missing required addons found. Ask user if he wants to install
      List<String> foundNames = new ArrayList<>();
      List<String> foundIds = new ArrayList<>();
      // foundNames receives the display names of add-ons found on an update site; foundIds
      // receives the ids that no update site offers.
      partitionFoundAddons(foundNames, foundIds);

      if(logger.isDebugEnabled()) {
        logger.debug("Required addons: {}", requiredAddonIds);
        logger.debug("Not found addons: {}", foundIds);
      }

      // Empty foundIds means every required id exists on some update site.
      if(foundIds.isEmpty()) {
        // All required addons found in one of the update sites
        ApplicationContext pluginWorkspace = ApplicationContext.getInstance();
        String dialogTitle = messages.getString("Automatically_install_addons");
        // Each name gets an em dash prefix and the names are joined by newlines, so names A and B
        // give "— A\n— B"; an empty list gives an empty string.
        StringBuilder message = new StringBuilder(MessageFormat.format(messages.getString("Required_addons_install_hint"),
          foundNames.stream().map((ei) -> "\u2014 " + ei).reduce((n1, n2) -> n1 + "\n" + n2).orElse("")));
        message
          .append("\n\n")
          .append(messages.getString("Required_addons_install_question"));
        String[] options = new String[]{
          // Install
          messages.getString("Install") + "...",
          // Remind me later
          messages.getString("Remind_me_later")
        };
        int[] optionsIndexes = new int[]{0, 1};
        int optionType = 0;
        int result = pluginWorkspace.showComplexInfoDialog(dialogTitle, message.toString(), options, optionsIndexes, null, optionType)[0];

        // Index 0 is the Install button; Remind me later or any other result does nothing.
        if (result == 0) {
          Runnable installTask = () ->
            ManageAddonsDialog.getInstance().show(AddonManager.AddonRequestType.USER_REQUESTED_INSTALL_NEW,
              manager, new ExtensionPredicate() {
                @Override
                public boolean isApplicable(ExtensionInfo candidate) {
                  // Both checks accept only extensions whose id is among the required ids, so the
                  // dialog offers just those add-ons.
                  return requiredAddonIds.contains(candidate.getExtensionId());
                }

                @Override
                public boolean accepts(ExtensionInfo extensionInfo) {
                  return requiredAddonIds.contains(extensionInfo.getExtensionId());
                }

                @Override
                public Optional<URL> getUpdateSite() {
                  return Optional.empty();
                }
              });

          UiThreadUtil.runInUiThread(installTask);
        }
      } else {
        // Didn't find all required addons in one of the update sites
        ApplicationContext pluginWorkspace = ApplicationContext.getInstance();
        String dialogTitle = messages.getString("Automatically_install_addons");
        StringBuilder message = new StringBuilder(MessageFormat.format(messages.getString("Required_addons_not_found_install_hint"),
          foundIds.stream().map((ei) -> "\u2014 " + ei).reduce((n1, n2) -> n1 + "\n" + n2).orElse("")));
        message
          .append("\n\n")
          .append(messages.getString("Required_addons_not_found_question"));
        String[] options = new String[]{
          // Edit preferences
          messages.getString("Edit_preferences") + "...",
          // Remind me later
          messages.getString("Remind_me_later")
        };
        int[] optionsIndexes = new int[]{0, 1};
        int result = pluginWorkspace.showComplexWarnDialog(dialogTitle,
          message.toString(),
          options, optionsIndexes, null, 0, null, null)[0];
        // Index 0 is Edit preferences, which opens the options dialog on the page with this key;
        // any other result does nothing.
        if (result == 0) {
          OptionsDialogOpener.showOptionPages(null, "key.extensions.update.site.option.pane");
        }
      }
    } catch (StoppedByUserException e) {
      // Ignore
    }
  }

  private void partitionFoundAddons(List<String> namesOfFound,
                                    List<String> idsOfNotFound) {
    ExtensionInfo[] updateSitesExtensions = manager.getUpdateSitesExtensions();

    for (String id : requiredAddonIds) {
      // Takes the first update site extension with an equal id, so when several sites offer the
      // same id only the first one's name is used.
      Optional<ExtensionInfo> foundExtensionInfo = Arrays.stream(updateSitesExtensions).filter((ei) -> id.equals(ei.getExtensionId())).findFirst();
      if(foundExtensionInfo.isPresent()) {
        namesOfFound.add(foundExtensionInfo.get().getName());
      } else {
        idsOfNotFound.add(id);
      }
    }
  }
}
