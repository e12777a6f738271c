/*
 * Decides which single add-on check to run and returns it as a Runnable without running it.
 * planCheck first looks for add-ons in the legacy location and, if the user confirms in a dialog,
 * plans an import of them. Otherwise a required-addons request plans an install of the configured
 * required add-ons that are not installed yet, and any other request plans an extensions refresh
 * followed by an update check. hasMissingRequiredAddons reuses the same option and
 * installed-extension test without planning anything.
 */
package ro.dalvetec.exml.addons.update;

import java.util.Arrays;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.licensing.ExtensionPredicate;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.addons.ui.AddonsUpdates;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Planner for update check actions
 */
public class AddonsCheckPlanner {

  private static final Translator messages = I18nSupport.getTranslator();
  private static final Logger logger = LoggerFactory.getLogger(AddonsCheckPlanner.class.getName());

  /**
   * Plan the addons check actions. One of these:
   * <p>
   * <ul>
   * <li>Legacy addons import</li>
   * <li>Missing required addons install</li>
   * <li>Update actions</li>
   * </ul>
   *
   * @param requestType Request type
   * @param callback    Addon acceptance callback.
   * @return The planned check action, if any.
   */
  public Optional<Runnable> planCheck(AddonManager.AddonRequestType requestType, ExtensionPredicate callback) {
    // Stays null until a step chooses a task, and each later step only runs while it is still
    // null, so the first choice wins.
    Runnable checkTask = null;

    Optional<ExtensionManager> legacy = AddonsUpdates.findLegacyExtensions();

    boolean mustImportPrevious = false;
    if (legacy.isPresent()) {
      // The confirm dialog is shown only when legacy extensions exist; declining leaves checkTask
      // null, so planning falls through to the steps below.
      mustImportPrevious = confirmImportAddons();
      if (mustImportPrevious) {
        checkTask = new ImportPreviousAddonsTask(legacy.get(), requestType);
      }
    }

    if (checkTask == null) {
      if (legacy.isPresent()) {
        // Reached only when legacy extensions exist and the user declined the import.
        AddonsUpdates.createExtensionsDir();
      }
      if (requestType == AddonManager.AddonRequestType.REQUIRED_ADDONS_CHECK) {
        String[] requiredAddons = getRequiredAddons();
        if(logger.isDebugEnabled()) logger.info("Required addons: {}", Arrays.asList(requiredAddons));

        // An empty required list plans nothing, so a required-addons request then returns an empty
        // Optional.
        if (requiredAddons.length > 0) {
          ExtensionManager manager = new ExtensionManager(new ExtensionStorage());
          Set<String> toInstall = findMissingAddons(manager, requiredAddons);
          if(logger.isDebugEnabled()) logger.info("Required addons not already installed: {}", Arrays.asList(toInstall));
          if (!toInstall.isEmpty()) {
            checkTask = new RequiredAddonsInstaller(toInstall.toArray(new String[0]), manager);
          }
        }
      } if (requestType != AddonManager.AddonRequestType.REQUIRED_ADDONS_CHECK && checkTask == null) {
        // no legacy extensions to import, not only required addons check
        // do a normal addons check
        checkTask = () -> {
          // The refresh runs first and the update check runs after it, one after the other in the
          // same thread.
          new ExtensionsRefreshTask(requestType).run();
          new UpdateCheckTask(requestType, callback).run();
        };
      }
    }

    // Empty only when a required-addons check plans no install; every other path sets a task.
    return Optional.ofNullable(checkTask);
  }

  private static String[] getRequiredAddons() {
    return Options.getInstance().getStringArrayProperty("required.addons");
  }

  public static boolean hasMissingRequiredAddons() {
    String[] requiredAddons = getRequiredAddons();
    if(requiredAddons.length > 0) {
      ExtensionManager manager = new ExtensionManager(new ExtensionStorage());
      Set<String> toInstall = findMissingAddons(manager, requiredAddons);
      return !toInstall.isEmpty();
    } else {
      return false;
    }
  }

  /**
   * Keeps each required id that has no installed extension, whatever version is installed.
   * Collecting into a Set drops repeated ids, so a missing id listed twice yields one entry.
   */
  private static Set<String> findMissingAddons(ExtensionManager manager, String[] requiredAddons) {
    // Check if the required addons are installed
    // don't take into account the installed version
    return Arrays.stream(requiredAddons)
      .filter((id) -> manager.getInstalledExtension(id) == null).collect(Collectors.toSet());
  }

  private static boolean confirmImportAddons() {

    String title = messages.getString("Import_previous_addons");

    String message = messages.getString("Confirm_Import_Addons_Question");
    String[] options = new String[]{
      messages.getString("Confirm_Import_Addons_Question_Button_Text"),
      messages.getString("Cancel_Import_Addons_Question_Button_Text")
    };
    // The first button, which has the confirm text, is paired with value 1 in optionIndexes and
    // the second with 0. A result of 1 therefore means the confirm button was chosen, and any
    // other result counts as declining.
    final int buttonYesIndex = 1;
    final int buttonNoIndex = 0;
    int[] optionIndexes = new int[]{buttonYesIndex, buttonNoIndex};

    // Show dialog
    int res = PluginWorkspaceProvider.getPluginWorkspace().showConfirmDialog(title, message, options, optionIndexes);

    return res == buttonYesIndex;
  }
}
