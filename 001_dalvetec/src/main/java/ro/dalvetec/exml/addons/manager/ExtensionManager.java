package ro.dalvetec.exml.addons.manager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.execution.StoppedByUserException;
import ro.dalvetec.exml.addons.AddonLocator;
import ro.dalvetec.exml.addons.AddonsTableModel;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.InstalledAddon.UpdateStatus;
import ro.dalvetec.exml.addons.PreviousDirsProvider;
import ro.dalvetec.io.Cancelable;
import ro.dalvetec.io.ProgressListener;

/**
 * Knows the installed add-ons and those that the update sites offer. An update site is an XML
 * document whose <code>extensions</code> root holds one <code>extension</code> element per
 * add-on (see {@link ExtensionInfo}).
 */
public class ExtensionManager {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ExtensionManager.class.getName());

  /**
   * Reads the update sites in the background.
   */
  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "Add-ons update sites");
    t.setDaemon(true);
    return t;
  });

  /**
   * Where the add-ons are installed, <code>null</code> when they are read from previous folders.
   */
  private final AddonLocator locator;
  /**
   * The folders of the add-ons of a previous version, <code>null</code> for the current storage.
   */
  private final PreviousDirsProvider previousDirs;
  /**
   * Keeps only some installed add-ons, <code>null</code> to keep them all.
   */
  private final Predicate<AddonsTableModel> filter;
  /**
   * The update sites last read, <code>null</code> before any.
   */
  private volatile URL[] updateSites;
  /**
   * The add-ons the update sites offer.
   */
  private volatile ExtensionInfo[] updateSitesExtensions = new ExtensionInfo[0];

  /**
   * @param locator Where the add-ons are installed.
   */
  public ExtensionManager(AddonLocator locator) {
    this.locator = locator;
    this.previousDirs = null;
    this.filter = null;
  }

  /**
   * @param previousDirs The folders of the add-ons of a previous version.
   * @param filter Keeps only some of them, <code>null</code> to keep them all.
   */
  public ExtensionManager(PreviousDirsProvider previousDirs, Predicate<AddonsTableModel> filter) {
    this.locator = null;
    this.previousDirs = previousDirs;
    this.filter = filter;
  }

  /**
   * @return The installed add-ons.
   */
  public AddonsTableModel[] getInstalledExtensions() {
    List<File> dirs = new ArrayList<>();
    if (previousDirs != null) {
      File[] previous = previousDirs.getPreviousDirs();
      if (previous != null) {
        dirs.addAll(Arrays.asList(previous));
      }
    } else if (locator != null) {
      for (File installDir : locator.getInstallDirs()) {
        File[] addonDirs = installDir.listFiles(File::isDirectory);
        if (addonDirs != null) {
          Arrays.sort(addonDirs);
          dirs.addAll(Arrays.asList(addonDirs));
        }
      }
    }
    List<AddonsTableModel> installed = new ArrayList<>();
    for (File dir : dirs) {
      AddonsTableModel addon = AddonsTableModel.read(dir);
      if (addon != null && (filter == null || filter.test(addon))) {
        installed.add(addon);
      }
    }
    return installed.toArray(new AddonsTableModel[0]);
  }

  /**
   * @param extensionId An add-on id.
   * @return The installed add-on with the id, <code>null</code> when it is not installed.
   */
  public AddonsTableModel getInstalledExtension(String extensionId) {
    for (AddonsTableModel addon : getInstalledExtensions()) {
      if (addon.getExtensionId().equals(extensionId)) {
        return addon;
      }
    }
    return null;
  }

  /**
   * @return The update sites last read, <code>null</code> before any.
   */
  public URL[] getUpdateSites() {
    return updateSites;
  }

  /**
   * @return The add-ons that the update sites last read offer.
   */
  public ExtensionInfo[] getUpdateSitesExtensions() {
    return updateSitesExtensions;
  }

  /**
   * Reads the update sites. A site that cannot be read is logged and skipped.
   *
   * @param sites The sites, <code>null</code> for those the installed add-ons came from.
   * @param progress Shows the progress, may be <code>null</code>.
   * @throws StoppedByUserException When the user cancels the progress.
   */
  public void collectUpdateInformation(URL[] sites, ProgressListener progress)
      throws StoppedByUserException {
    if (sites == null) {
      Set<URL> fromInstalled = new LinkedHashSet<>();
      for (AddonsTableModel addon : getInstalledExtensions()) {
        if (addon.getUpdateSiteUrl() != null) {
          fromInstalled.add(addon.getUpdateSiteUrl());
        }
      }
      sites = fromInstalled.toArray(new URL[0]);
    }
    List<ExtensionInfo> offered = new ArrayList<>();
    for (URL site : sites) {
      if (progress instanceof Cancelable && ((Cancelable) progress).isCanceled()) {
        throw new StoppedByUserException();
      }
      try {
        offered.addAll(readUpdateSite(site));
      } catch (IOException e) {
        logger.warn("Cannot read the update site " + site + ": " + e.getMessage(), e);
      }
    }
    updateSitesExtensions = offered.toArray(new ExtensionInfo[0]);
    updateSites = sites;
  }

  /**
   * Reads the update sites in the background.
   *
   * @param sites The sites.
   * @param options How to read them.
   * @return Done when the sites were read.
   */
  public Future<?> collectUpdateInformationAsync(URL[] sites, UpdateOptions options) {
    return EXECUTOR.submit(() -> {
      try {
        collectUpdateInformation(sites, null);
      } catch (StoppedByUserException e) {
        // Without a progress nothing can be canceled.
      }
    });
  }

  /**
   * @param site An update site.
   * @return The add-ons it offers.
   * @throws IOException When the site cannot be read or is not an update site.
   */
  static List<ExtensionInfo> readUpdateSite(URL site) throws IOException {
    Element root;
    try (InputStream in = site.openStream()) {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setExpandEntityReferences(false);
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(in, site.toExternalForm()).getDocumentElement();
    } catch (SAXException | ParserConfigurationException e) {
      throw new IOException(e.getMessage(), e);
    }
    if (!ExtensionInfo.NAMESPACE.equals(root.getNamespaceURI()) || !"extensions".equals(root.getLocalName())) {
      throw new IOException("Not an update site: " + site);
    }
    List<ExtensionInfo> offered = new ArrayList<>();
    NodeList extensions = root.getElementsByTagNameNS(ExtensionInfo.NAMESPACE, "extension");
    for (int i = 0; i < extensions.getLength(); i++) {
      ExtensionInfo info = ExtensionInfo.read((Element) extensions.item(i), site, site);
      if (info != null) {
        offered.add(info);
      }
    }
    return offered;
  }

  /**
   * Compares the installed add-ons with those the update sites offer.
   *
   * @param installed The installed add-ons.
   * @return Each add-on offered or installed: installed ones that a site offers in a newer version
   * can be updated, those not installed can be installed (both {@link UpdateStatus#CAN_UPDATE}).
   */
  public List<InstalledAddon> computeUpdateInformation(AddonsTableModel[] installed) {
    List<InstalledAddon> result = new ArrayList<>();
    Set<String> offeredIds = new LinkedHashSet<>();
    for (ExtensionInfo offered : updateSitesExtensions) {
      offeredIds.add(offered.getExtensionId());
      AddonsTableModel current = null;
      for (AddonsTableModel addon : installed) {
        if (addon.getExtensionId().equals(offered.getExtensionId())) {
          current = addon;
        }
      }
      if (current == null) {
        result.add(new InstalledAddon(UpdateStatus.CAN_UPDATE, offered, null, null));
      } else {
        UpdateStatus status = offered.getVersion().compareTo(current.getVersion()) > 0
            ? UpdateStatus.CAN_UPDATE : UpdateStatus.UP_TO_DATE;
        result.add(new InstalledAddon(status, offered, current.getExtensionDir(), current));
      }
    }
    for (AddonsTableModel addon : installed) {
      if (!offeredIds.contains(addon.getExtensionId())) {
        result.add(new InstalledAddon(UpdateStatus.INSTALLED_NO_REMOTE_SOURCE, addon.getInfo(),
            addon.getExtensionDir(), addon));
      }
    }
    return result;
  }
}
