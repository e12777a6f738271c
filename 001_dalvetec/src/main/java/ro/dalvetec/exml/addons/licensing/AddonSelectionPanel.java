package ro.dalvetec.exml.addons.licensing;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.CodeSigner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.addons.AddonsTableModel;
import ro.dalvetec.exml.addons.ExtensionInfo;
import ro.dalvetec.exml.addons.ExtensionStorage;
import ro.dalvetec.exml.addons.ExtensionsSynchronizer;
import ro.dalvetec.exml.addons.InstalledAddon;
import ro.dalvetec.exml.addons.InstalledAddon.UpdateStatus;
import ro.dalvetec.exml.addons.SignatureVerifier;
import ro.dalvetec.exml.addons.SignatureVerifier.SignatureStatus;
import ro.dalvetec.exml.addons.manager.ExtensionManager;
import ro.dalvetec.exml.addons.ui.AddonManager.AddonRequestType;
import ro.dalvetec.exml.addons.ui.ExtensionTableModel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * The first page of the add-ons dialog: the add-ons that the request concerns, to be chosen by the
 * user. For a new install these are the add-ons the update sites offer and that are not installed;
 * for an update check, the installed ones the sites offer in a newer version; for an import, the
 * add-ons of the previous version.
 * <p>
 * It also installs the chosen add-ons for the licence page that follows: it fetches each package,
 * tells how it is signed, and unpacks the confirmed ones where they wait for the next start (see
 * {@link ExtensionStorage#getPendingInstallDir(ExtensionInfo)}).
 */
public class AddonSelectionPanel extends ro.dalvetec.ui.wizard.WizardPage implements AddonInstallHandler {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(AddonSelectionPanel.class);

  /** The translated messages. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The dialog the page is in. */
  private final AddonDialogCallbacks context;

  /** The add-ons offered. */
  private final ExtensionTableModel model = new ExtensionTableModel();

  /** Tells what the page lists. */
  private final JLabel messageLabel = new JLabel();

  /** The packages fetched for the add-ons, by add-on. */
  private final Map<InstalledAddon, File> packages = new LinkedHashMap<>();

  /** Where the add-ons are installed. */
  private final ExtensionStorage storage;

  /**
   * @param key The key of the page.
   * @param nextKey The key of the next page.
   * @param previousKey The key of the previous page, empty for none.
   * @param context The dialog the page is in.
   */
  public AddonSelectionPanel(String key, String nextKey, String previousKey, AddonDialogCallbacks context) {
    this(key, nextKey, previousKey, context, new ExtensionStorage());
  }

  /**
   * @param key The key of the page.
   * @param nextKey The key of the next page.
   * @param previousKey The key of the previous page, empty for none.
   * @param context The dialog the page is in.
   * @param storage Where the add-ons are installed.
   */
  AddonSelectionPanel(String key, String nextKey, String previousKey, AddonDialogCallbacks context,
      ExtensionStorage storage) {
    super(key, nextKey, previousKey);
    this.context = context;
    this.storage = storage;
  }

  @Override
  public String getPageTitle() {
    return messages.getString("Select_addons");
  }

  @Override
  protected JPanel createContentPanel() {
    JPanel panel = new JPanel(new BorderLayout(0, 5));
    panel.add(messageLabel, BorderLayout.NORTH);
    JTable table = new JTable(model);
    model.addTableModelListener(e -> updateButtons());
    panel.add(new JScrollPane(table), BorderLayout.CENTER);
    return panel;
  }

  @Override
  public String getHelpPageID() {
    return "installing-add-ons";
  }

  @Override
  public boolean isPageComplete() {
    return !model.getSelectedAddons().isEmpty();
  }

  /**
   * The dialog is shown: lists the add-ons of its request. The add-ons that can be updated are
   * selected at first; new ones wait for the user.
   */
  public void dialogShown() {
    clearPackages();
    List<InstalledAddon> candidates = findCandidates(context.getRequestType(), context.getExtensionManager(),
        context.getExtensionPredicate());
    ExtensionInfo[] infos = new ExtensionInfo[candidates.size()];
    List<String> toSelect = new ArrayList<>();
    for (int i = 0; i < infos.length; i++) {
      InstalledAddon candidate = candidates.get(i);
      infos[i] = candidate.getInfo();
      if (candidate.isInstalled() || context.getRequestType() == AddonRequestType.IMPORT) {
        toSelect.add(infos[i].getResourceId());
      }
    }
    model.setExtensions(infos, new ArrayList<>(candidates));
    model.setSelectedResourceIds(toSelect);
    messageLabel.setText(candidates.isEmpty() ? messages.getString("No_addons_available")
        : messages.getString("Select_addons_to_install"));
    updateButtons();
  }

  /**
   * @param requestType Why the dialog is shown.
   * @param manager Knows the installed add-ons and what the update sites offer.
   * @param predicate Picks the add-ons to offer, null for all.
   * @return The add-ons to offer.
   */
  static List<InstalledAddon> findCandidates(AddonRequestType requestType, ExtensionManager manager,
      ExtensionPredicate predicate) {
    List<InstalledAddon> candidates = new ArrayList<>();
    if (manager == null) {
      return candidates;
    }
    AddonsTableModel[] installed = manager.getInstalledExtensions();
    if (requestType == AddonRequestType.IMPORT) {
      // The add-ons of the previous version, copied from where they are.
      for (AddonsTableModel addon : installed) {
        if (predicate == null || predicate.accepts(addon.getInfo())) {
          candidates.add(new InstalledAddon(UpdateStatus.CAN_UPDATE, addon.getInfo(), addon.getExtensionDir(), null));
        }
      }
      return candidates;
    }
    boolean installNew = requestType == AddonRequestType.USER_REQUESTED_INSTALL_NEW;
    for (InstalledAddon addon : manager.computeUpdateInformation(installed)) {
      boolean wanted = installNew ? !addon.isInstalled() && addon.getStatus() == UpdateStatus.CAN_UPDATE
          : addon.isInstalled() && addon.getStatus() == UpdateStatus.CAN_UPDATE;
      if (wanted && (predicate == null || predicate.accepts(addon.getInfo()))) {
        candidates.add(addon);
      }
    }
    return candidates;
  }

  /**
   * Fetches the packages of the chosen add-ons (once each) and tells how each is signed. An add-on
   * whose package cannot be fetched or read is reported as a broken archive.
   *
   * @see AddonInstallHandler#getAddonStatuses()
   */
  @Override
  public Map<InstalledAddon, SignatureVerifier> getAddonStatuses() {
    Map<InstalledAddon, SignatureVerifier> statuses = new LinkedHashMap<>();
    for (InstalledAddon addon : model.getSelectedAddons()) {
      String name = addon.getInfo().getName();
      try {
        File pack = fetchPackage(addon);
        statuses.put(addon, pack.isDirectory()
            ? new SignatureVerifier(SignatureStatus.NOT_SIGNED, name, new HashSet<>()) : verify(pack, name));
      } catch (IOException e) {
        logger.warn("Cannot fetch the add-on " + addon.getId() + ": " + e.getMessage(), e);
        statuses.put(addon, new SignatureVerifier(SignatureStatus.BROKEN_ARCHIVE, name, new HashSet<>()));
      }
    }
    return statuses;
  }

  /**
   * Unpacks the confirmed add-ons where they wait for the next start.
   *
   * @see AddonInstallHandler#confirmSelection(List)
   */
  @Override
  public boolean confirmSelection(List<InstalledAddon> addons) {
    boolean allInstalled = true;
    for (InstalledAddon addon : addons) {
      File target = storage.getPendingInstallDir(addon.getInfo());
      try {
        File pack = fetchPackage(addon);
        ExtensionsSynchronizer.deleteRecursively(target.toPath());
        Files.createDirectories(target.toPath());
        if (pack.isDirectory()) {
          copyFolder(pack.toPath(), target.toPath());
        } else {
          unpack(pack, target);
        }
      } catch (IOException e) {
        allInstalled = false;
        logger.error("Cannot install the add-on " + addon.getId() + ": " + e.getMessage(), e);
      }
    }
    clearPackages();
    return allInstalled;
  }

  /**
   * @param addon An add-on.
   * @return Its package: a local folder (an add-on of the previous version) or the archive
   *         fetched from the update site.
   * @throws IOException When it cannot be fetched.
   */
  private File fetchPackage(InstalledAddon addon) throws IOException {
    File pack = packages.get(addon);
    if (pack == null) {
      if (addon.getFile() != null && addon.getFile().isDirectory()
          && context.getRequestType() == AddonRequestType.IMPORT) {
        pack = addon.getFile();
      } else {
        if (addon.getInfo().getLocation() == null) {
          throw new IOException("The add-on " + addon.getId() + " names no package.");
        }
        pack = File.createTempFile("addon", ".zip");
        pack.deleteOnExit();
        try (InputStream in = addon.getInfo().getLocation().openStream()) {
          Files.copy(in, pack.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
      }
      packages.put(addon, pack);
    }
    return pack;
  }

  /**
   * Removes the archives fetched so far.
   */
  private void clearPackages() {
    for (Map.Entry<InstalledAddon, File> entry : packages.entrySet()) {
      if (entry.getValue().isFile()) {
        entry.getValue().delete();
      }
    }
    packages.clear();
  }

  /**
   * Reads every entry of a package to tell how it is signed: not signed when any file carries no
   * signature, invalid when a signature does not match the content, broken when it is not a readable
   * archive.
   *
   * @param pack The package.
   * @param name The name of the add-on.
   * @return How it is signed.
   */
  static SignatureVerifier verify(File pack, String name) {
    Set<CodeSigner> signers = new HashSet<>();
    boolean unsigned = false;
    try (JarFile jar = new JarFile(pack, true)) {
      byte[] buffer = new byte[8192];
      for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
        JarEntry entry = entries.nextElement();
        try (InputStream in = jar.getInputStream(entry)) {
          // The signature of an entry is checked while it is read to the end.
          while (in.read(buffer) != -1) {
            // Read only.
          }
        }
        if (entry.isDirectory() || entry.getName().toUpperCase().startsWith("META-INF/")) {
          continue;
        }
        CodeSigner[] entrySigners = entry.getCodeSigners();
        if (entrySigners == null || entrySigners.length == 0) {
          unsigned = true;
        } else {
          signers.addAll(Arrays.asList(entrySigners));
        }
      }
    } catch (SecurityException e) {
      return new SignatureVerifier(SignatureStatus.INVALID_SIGNATURE, name, signers);
    } catch (IOException e) {
      return new SignatureVerifier(SignatureStatus.BROKEN_ARCHIVE, name, signers);
    }
    return new SignatureVerifier(unsigned || signers.isEmpty() ? SignatureStatus.NOT_SIGNED
        : SignatureStatus.VALID_SIGNATURE, name, signers);
  }

  /**
   * Unpacks an archive into a folder. When every entry is in one top folder, that folder's content
   * is unpacked, so the add-on files end up directly in the target.
   *
   * @param pack The archive.
   * @param target The folder.
   * @throws IOException When it cannot be read or an entry points outside the folder.
   */
  static void unpack(File pack, File target) throws IOException {
    try (JarFile jar = new JarFile(pack, false)) {
      List<JarEntry> entries = new ArrayList<>();
      for (Enumeration<JarEntry> all = jar.entries(); all.hasMoreElements();) {
        entries.add(all.nextElement());
      }
      String prefix = commonTopFolder(entries);
      Path root = target.toPath().toAbsolutePath().normalize();
      for (JarEntry entry : entries) {
        String name = entry.getName().substring(prefix.length());
        if (name.isEmpty()) {
          continue;
        }
        Path out = root.resolve(name).normalize();
        if (!out.startsWith(root)) {
          throw new IOException("The entry " + entry.getName() + " points outside the add-on folder.");
        }
        if (entry.isDirectory()) {
          Files.createDirectories(out);
        } else {
          Files.createDirectories(out.getParent());
          try (InputStream in = jar.getInputStream(entry)) {
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
          }
        }
      }
    }
  }

  /**
   * @param entries The entries of an archive.
   * @return The top folder that holds every entry (with its slash), or an empty string.
   */
  static String commonTopFolder(List<JarEntry> entries) {
    String top = null;
    for (JarEntry entry : entries) {
      int slash = entry.getName().indexOf('/');
      if (slash <= 0) {
        return "";
      }
      String folder = entry.getName().substring(0, slash + 1);
      if (top == null) {
        top = folder;
      } else if (!top.equals(folder)) {
        return "";
      }
    }
    return top != null ? top : "";
  }

  /**
   * @param source A folder.
   * @param target Where to copy what it holds.
   * @throws IOException When something cannot be copied.
   */
  private static void copyFolder(Path source, Path target) throws IOException {
    try (Stream<Path> all = Files.walk(source)) {
      for (Path p : (Iterable<Path>) all::iterator) {
        Path out = target.resolve(source.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(out);
        } else {
          Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

}
