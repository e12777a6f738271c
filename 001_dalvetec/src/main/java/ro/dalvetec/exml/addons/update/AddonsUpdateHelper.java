package ro.dalvetec.exml.addons.update;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.ui.AddonManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Helper class for addons update and notification
 */
public class AddonsUpdateHelper {

  private static final Logger logger = LoggerFactory.getLogger(AddonsUpdateHelper.class.getName());

  private AddonsUpdateHelper(){}

  /**
   * Store notified add-ons.
   *
   * @param pe          Extension manager to use.
   * @param requestType Requested type
   */
  public static void storeNotifiedUpdates(ExtensionManager pe, AddonManager.AddonRequestType requestType) {
    List<ExtensionInfo> updateCandidates = computeUpdateCandidates(pe, requestType);

    if (shouldNotifyUpdates(updateCandidates)) {
      String[] addonsToPresent = toAddonIdVersions(updateCandidates);
      Options.getInstance().setStringArrayProperty("latest.addons.notified", addonsToPresent);
    }
  }

  /**
   * Figure out if should notify
   *
   * @param updateCandidates Update candidates.
   * @return true if should notify an update
   */
  public static boolean shouldNotifyUpdates(List<ExtensionInfo> updateCandidates) {
    boolean mustShowUpdateNotification = false;
    // No candidates never triggers a notification.
    if (!updateCandidates.isEmpty()) {

      String[] addonsToPresent = toAddonIdVersions(updateCandidates);
      String[] latestNotified = Options.getInstance().getStringArrayProperty("latest.addons.notified");

      // A shorter stored list cannot contain the candidates, so the notification is always shown.
      // This includes the first run, when nothing is stored.
      if (latestNotified.length >= addonsToPresent.length) {
        // Only if the latest notified is equal or greater in size to the update candidates
        // list check if it contains the same add-ins
        // (eliminate the case when the notifier is started for the first time and no add-on was notified before)
        int subListIndex = Collections.indexOfSubList(Arrays.asList(latestNotified), Arrays.asList(addonsToPresent));
        boolean notifiedAlready = subListIndex != -1;
        if(logger.isDebugEnabled()) {
          logger.debug("Arrays.asList(latestNotified) {}", Arrays.asList(latestNotified));
          logger.debug(" Arrays.asList(addonsToPresent) {}", Arrays.asList(addonsToPresent));
          logger.debug("Must show ?? {}", subListIndex);
        }
        mustShowUpdateNotification = !notifiedAlready;
      } else {
        mustShowUpdateNotification = true;
      }
    }
    return mustShowUpdateNotification;
  }

  /**
   * Compute updated extensions candidates
   *
   * @param pe          Extension manager
   * @param requestType Request type
   * @return Update candidates
   */
  static List<ExtensionInfo> computeUpdateCandidates(ExtensionManager pe, AddonManager.AddonRequestType requestType) {
    List<InstalledAddon> infoAbout = pe.computeUpdateInformation(pe.getInstalledExtensions());

    String fixedDirectoryLocation = AdditionalDirectoriesConfig.getInstance().getFixedDirectory().getAbsolutePath();
    List<ExtensionInfo> updateCandidates = new ArrayList<>();
    List<ExtensionInfo> updateCandidatesSecondary = new ArrayList<>();
    for (int i = 0; i < infoAbout.size(); i++) {
      InstalledAddon candidate = infoAbout.get(i);
      if (logger.isDebugEnabled()) {
        logger.debug(
          "candidate location:  {}",
         URLUtil.filterPasswords(String.valueOf(candidate.getInfo().getLocation()))
        );
        logger.debug("candidate install dir:  {}", candidate.getFile().getAbsolutePath());
        logger.debug("candidate sync state: {}", candidate.getStatus());
      }
      // Only installed add-ons reported as CAN_UPDATE are considered.
      if (candidate.isInstalled() && candidate.getStatus() == InstalledAddon.UpdateStatus.CAN_UPDATE) {
        // On automatic checks, add-ons installed outside the fixed directory are secondary. The
        // location test is a plain string prefix match on absolute paths.
        if (requestType == AddonManager.AddonRequestType.AUTOMATIC_UPDATE_CHECKING
          && !candidate.getFile().getAbsolutePath().startsWith(fixedDirectoryLocation)) {
          updateCandidatesSecondary.add(candidate.getInfo());
        } else {
          updateCandidates.add(candidate.getInfo());
        }
      }
    }

    // Secondary candidates are reported only alongside at least one primary candidate, and always
    // after them. With none, the result is empty.
    if (!updateCandidates.isEmpty()) {
      updateCandidates.addAll(updateCandidatesSecondary);
    }

    return updateCandidates;
  }

  /**
   * Converts the extensions from the given {@link List} in an array of
   * <b>ID</b>/<b>VERSION</b> strings.
   *
   * @param updateCandidates The input update candidates.
   *
   * @return an array with the id and version of each {@link ExtensionInfo}
   */
  static String[] toAddonIdVersions(List<ExtensionInfo> updateCandidates) {
    List<String> addonsToPresent = new ArrayList<>(updateCandidates.size());
    for (int i = 0; i < updateCandidates.size(); i++) {
      ExtensionInfo ei = updateCandidates.get(i);
      // Each entry is "id/version", e.g. "x/1.2". These strings are what "latest.addons.notified"
      // stores and compares.
      addonsToPresent.add(ei.getExtensionId() + "/" + ei.getVersion());

    }
    return addonsToPresent.toArray(new String[0]);
  }
}
