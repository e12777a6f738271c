package ro.dalvetec.exml.addons.ui;

import com.google.common.base.Splitter;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.addons.AddonLocator;
import ro.dalvetec.exml.addons.AddonsTableModel;
import ro.dalvetec.exml.addons.AddonsUtil;
import ro.dalvetec.exml.addons.AddonsUtil.VersionedFile;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.manager.UpdateOptions;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamValueExpander;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressCallback;
import ro.dalvetec.io.ProgressDialog;
import ro.dalvetec.io.ProgressListener;
import ro.dalvetec.io.ProgressTrackerStarter;
import ro.dalvetec.ui.application.ApplicationDialog;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Class that provides shared functionality related to check for available extensions updates.
 */
public final class AddonsUpdates {

  private static final Logger LOG = LoggerFactory.getLogger(AddonsUpdates.class.getName());
  /**
   * Translator.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  private AddonsUpdates() {
    // this is a utility class
  }

  /**
   * Collects the update information from the update sites of the installed extensions and from
   * the optionally provided update sites, if these differ from the sites already known by the manager.
   *
   * @param extensionsManager Manager of extensions.
   * @param showProgress Show the download progress when not called on the event dispatch thread.
   * @param getUpdateSites Optional provider for update site URLs.
   * @return {@code true} if the update sites data changed, {@code false} otherwise.
   */
  public static boolean refreshUpdateSites(
      final ExtensionManager extensionsManager,
      boolean showProgress,
      Supplier<String[]> getUpdateSites) throws StoppedByUserException {
    boolean updateChanged = false;

    ProgressListener progress = null;
    // The progress dialog is created only off the event dispatch thread. Otherwise progress stays
    // null and is passed through as null.
    if (showProgress && !SwingUtilities.isEventDispatchThread()) {
      progress = showDownloadProgress();
    }

    // The finally block closes the progress dialog even when collection throws, for example
    // StoppedByUserException.
    try {
      // Update the update information
      List<URL> updateUrls = new ArrayList<>();
      // Add the update sites from the installed addons
      AddonsTableModel[] installedExtensions = extensionsManager.getInstalledExtensions();
      if (installedExtensions != null && installedExtensions.length > 0) {
        for (AddonsTableModel extension : installedExtensions) {
          URL updateSiteUrl = extension.getUpdateSiteUrl();

          if (updateSiteUrl != null) {
            // There is an update site
            updateUrls.add(updateSiteUrl);
          }
        }
      }

      // Without a provider, only the sites of installed extensions are used. Duplicate URLs from
      // both sources are kept.
      if (getUpdateSites != null) {
        updateUrls.addAll(toUpdateSiteUrls(getUpdateSites));
      }

      URL[] updateUrlArray = updateUrls.toArray(new URL[0]);
      // Collection runs only when the URL list differs from the manager's current sites. Otherwise
      // the method returns false without collecting.
      if (!Equaler.verifyArrayEquals(extensionsManager.getUpdateSites(), updateUrlArray)) {
        updateChanged = true;
        extensionsManager.collectUpdateInformation(updateUrlArray, progress);
      }
    } finally {
      if (progress != null) {
        progress.done();
      }
    }
    return updateChanged;
  }

  /**
   * Fetch and merge the extensions from the passed sites, result available via the returned getter.
   *
   * @param urls the update site urls.
   * @return provider of the fetched extensions, empty until the fetching is done.
   */
  public static Supplier<ExtensionInfo[]> asyncFetchExtensions(String[] urls) {
    // The locator reports no installed extensions, no directories and no install directory, so
    // this manager only gathers update site data.
    final ExtensionManager extensionManager = new ExtensionManager(new AddonLocator() {
      @Override
      public int countByStatus(ExtensionInfo.ExtensionType type) {
        return 0;
      }

      @Override
      public File[] getExtensionDirs(ExtensionInfo ext) {
        return new File[0];
      }

      @Override
      public File getInstallDir(ExtensionInfo ext) {
        return null;
      }

      @Override
      public File[] getInstallDirs() {
        return new File[0];
      }
    });

    List<URL> updateUrls = new ArrayList<>();

    if (urls != null) {
      updateUrls.addAll(toUpdateSiteUrls(() -> urls));
    }
    URL[] updateUrlArray = updateUrls.toArray(new URL[0]);

    // A fetch starts when the manager has no sites yet or its sites differ from the requested
    // ones.
    if (extensionManager.getUpdateSites() == null || !Equaler.verifyArrayEquals(extensionManager.getUpdateSites(), updateUrlArray)) {
      Future future = extensionManager.collectUpdateInformationAsync(updateUrlArray, new UpdateOptions());
      // The supplier is meant for polling: it returns an empty array until the future is done. A
      // future that ended with an exception also counts as done.
      return () -> {
        if (future.isDone()) {
          return extensionManager.getUpdateSitesExtensions();
        } else {
          return new ExtensionInfo[0];
        }
      };
    } else {
      // When no fetch is started, the supplier always returns an empty array.
      return () -> new ExtensionInfo[0];
    }
  }

  /**
   * Get the list of update sites configured in the preferences.
   *
   * @return the update site url list
   */
  public static List<URL> getConfiguredUpdateSites() {
    return toUpdateSiteUrls(() -> Options.getInstance().getStringArrayProperty("extensions.update.sites"));
  }

  /**
   * Convert the url string array to list of URL.
   *
   * @param getUpdateSites update url string array provider
   * @return The list of update urls.
   */
  public static List<URL> toUpdateSiteUrls(Supplier<String[]> getUpdateSites) {
    List<URL> updateUrls = new ArrayList<>();
    // The provider is called once. A null array gives an empty list.
    String[] updateSites = getUpdateSites.get();
    if (updateSites != null) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < updateSites.length; i++) {
        try {
          // Expand the variables if any
          String urlText = ParamValueExpander.expand(updateSites[i], null, true);
          updateUrls.add(new URL(urlText));
        } catch (IOException | CancelledException e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
          sb.append(e.getMessage());
        }
      }
      // All failures are reported as a single problem entry, and only when at least one entry
      // failed.
      if (sb.length() > 0) {
        ApplicationContext.getInstance().addProblemResult("Extensions update errors", new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, sb.toString()),
            ProblemsView.GENERIC, false, false);
      }
    }
    return updateUrls;
  }

  /**
   * Show progress window.
   *
   * @return the progress listener
   */
  public static ro.dalvetec.io.ProgressListener showDownloadProgress() {
    ProgressDialog relMessage = ProgressDialog.create();
    relMessage.setMaximum(100);
    ProgressTrackerStarter progressUtil = new ProgressTrackerStarter(relMessage,
        MESSAGES.getString("Downloading_resources") + "...",
        MESSAGES.getString("Downloading_resources"), true, true, true,
        new ProgressCallback() {
          @Override
          public void onCancel() {
            // Do nothing
          }

          @Override
          public void onFinish() {
            // Do nothing
          }
        }, 2000, true, false, ApplicationDialog.getTopWindow());

    progressUtil.start();
    // The caller owns the returned tracker and must call done() to close the dialog, as
    // refreshUpdateSites does in its finally block.
    return progressUtil;
  }


  /**
   * Looks for the extensions installed in a previous version directory when the current
   * extensions directory does not exist yet.
   *
   * @return {@link ExtensionManager} of the previous version directory, if it has installed extensions.
   */
  public static Optional<ExtensionManager> findLegacyExtensions() {
    ExtensionManager extensionsManager = null;
    File extensionsDir = AdditionalDirectoriesConfig.getInstance().getExtensionsDir();
    List<? extends VersionedFile> versionDirs = AddonsUtil.listVersionDirs();
    // Only the first listed version directory is considered. An empty list gives an empty result.
    File addonsDir = versionDirs.isEmpty() ? null : (File) versionDirs.get(0).getValue();
    // Nothing is looked up once the current extensions directory exists.
    if (!extensionsDir.exists()) {
      if (addonsDir != null) {
        // The filter is null when nothing is installed in the current storage.
        ExtensionManager extensionManager = new ExtensionManager(AddonsUtil.createPreviousDirsProvider(addonsDir), newExtensionFilter());
        AddonsTableModel[] installedExtensions = extensionManager.getInstalledExtensions();
        if (installedExtensions.length > 0) {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Installed extensions {}", installedExtensions.length);
          }
          extensionsManager = extensionManager;
        } else {
          // A previous directory with no installed extensions is deleted now and again at exit.
          // File.delete removes only an empty directory.
          addonsDir.deleteOnExit();
          addonsDir.delete();
        }
      }
    }

    return Optional.ofNullable(extensionsManager);
  }

  /**
   * Create the current extensions directory.
   */
  public static void createExtensionsDir() {
    File extensionsDir = AdditionalDirectoriesConfig.getInstance().getExtensionsDir();
    // mkdir creates only the last path level, so the parent directory must already exist.
    extensionsDir.mkdir();
  }

  /**
   * The filter keeps previous extensions whose id matches no currently installed one. It is null
   * when the current storage has none installed.
   */
  private static Predicate<AddonsTableModel> newExtensionFilter() {
    // The installed list is read once, so the predicate does not see extensions installed later.
    AddonsTableModel[] installedExtensions = new ExtensionManager(new ExtensionStorage()).getInstalledExtensions();

    if (installedExtensions.length > 0) {
      return previousExtension ->
          Arrays.stream(installedExtensions)
              .noneMatch(extension -> extension.getExtensionId().equals(previousExtension.getExtensionId()));
    }

    return null;
  }

  /**
   * Keep the last version for the extensions with the same id.
   *
   * @param extensions the extensions array
   * @return the list of extension with the last version between the duplicate extensions
   */
  public static List<ExtensionInfo> keepLatestVersions(ExtensionInfo[] extensions) {
    // LinkedHashMap keeps the order of each id's first occurrence even when a later entry replaces
    // it. For example, [a 1.0, b 2.0, a 1.5] gives [a 1.5, b 2.0]. Equal versions keep the earlier
    // entry.
    Map<String, ExtensionInfo> map = new LinkedHashMap<String, ExtensionInfo>();
    for (int i = 0; i < extensions.length; i++) {
      ExtensionInfo mappedExtenstion = map.get(extensions[i].getExtensionId());
      if (mappedExtenstion == null) {
        map.put(extensions[i].getExtensionId(), extensions[i]);
      } else {
        if (mappedExtenstion.getVersion().compareTo(extensions[i].getVersion()) < 0) {
          map.put(extensions[i].getExtensionId(), extensions[i]);
        }
      }
    }
    return new ArrayList<ExtensionInfo>(map.values());
  }

  /**
   * Filter the extensions descriptors name with the text containing the keywords from the text. The
   * keywords are the words separated by {@code space}.
   *
   * @param extensions the extensions to compare the name
   * @param text the text from which the keywords are extracted
   * @return extension list with descriptors that contains the text from the name
   */
  public static List<ExtensionInfo> filterByName(Iterable<ExtensionInfo> extensions, String text) {
    // Keywords are split on spaces with empties dropped. Empty text yields no keywords, so every
    // extension passes. Each keyword must be a case-insensitive substring of some name word: "pdf
    // out" matches "PDF Output".
    Iterable<String> allKeywords = Splitter.on(' ').omitEmptyStrings().splitToList(text);
    List<ExtensionInfo> filteredExtensions = new ArrayList<ExtensionInfo>();
    for (ExtensionInfo extensionDescriptor : extensions) {
      boolean contains = true;
      List<String> nameKeywords = new ArrayList<String>();
      // A null name yields no words, so it fails any non-empty filter.
      if (extensionDescriptor.getName() != null) {
        nameKeywords.addAll(Splitter.on(' ').omitEmptyStrings().splitToList(extensionDescriptor.getName()));
      }
      for (String keyword : allKeywords) {
        contains &= nameKeywords.stream().map(String::toLowerCase)
             .anyMatch(nameKeyword -> nameKeyword.contains(keyword.toLowerCase(Locale.ENGLISH)));
        if (!contains) {
          break;
        }
      }
      if (contains) {
        filteredExtensions.add(extensionDescriptor);
      }
    }
    return filteredExtensions;
  }

  /**
   * Checks if the plugin is disabled.
   *
   * @param base The plugin base directory.
   *
   * @return {@code true} if it is disabled
   */
  public static boolean isPluginDisabled(File base) {
    boolean result = false;
    // A null base always gives false.
    if (base != null) {
      List<PluginDescriptor> plugins = PluginManager.getInstance().getPluginDescriptors();
      for (PluginDescriptor plugin : plugins) {
        // The first plugin with that base directory decides the result. File.equals compares path
        // names, not canonical files.
        if (plugin.getBaseDir().equals(base)) {
          result = Arrays.asList(Options.getInstance().getStringArrayProperty("plugins.disabled.list")).contains(plugin.getID());
          break;
        }
      }
    }
    return result;
  }

  /**
   * Show warning when users edit the update site url or add new update site url
   *
   * @param mode whether was edit or addition
   * @return value of the button chosen by user (0 = cancel)
   */
  public static int showUpdateSiteWarning(AddonsUpdates.UpdateSiteMode mode) {
    String titleKey = "Warning";
    // Any other mode keeps the generic warning title.
    if (mode == UpdateSiteMode.ADDITION) {
      titleKey = "Add_update_site_url";
    } else if (mode == UpdateSiteMode.EDIT) {
      titleKey = "Edit_update_site_url";
    }
    // The values pair with the buttons: accept gives 1 and cancel gives 0.
    return ApplicationContext.getInstance().showComplexWarnDialog(MESSAGES.getString(titleKey),
        MESSAGES.getString("Configure_addons_update_site_warning"),
        new String[] {MESSAGES.getString("Accept_risk_and_continue"), MESSAGES.getString("Cancel")},
        new int[] {1, 0},
        null, 0)[0];

  }

  /**
   * The mode only selects the warning dialog title.
   */
  public enum UpdateSiteMode {ADDITION, EDIT}
}
