package ro.dalvetec.exml.addons;

import java.io.File;

import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Where the add-ons of this version are installed: the <code>plugins</code> and
 * <code>frameworks</code> folders of the extensions folder, one sub-folder per add-on. Add-ons
 * installed while the application runs wait in the same layout under <code>.pending</code> until
 * the next start moves them in place.
 */
public class ExtensionStorage implements AddonLocator {

  /**
   * @return The extensions folder.
   */
  private static File getRoot() {
    return AdditionalDirectoriesConfig.getInstance().getExtensionsDir();
  }

  /**
   * @param type A kind of add-on.
   * @return The folder of the add-ons of that kind.
   */
  private static File getTypeDir(ExtensionInfo.ExtensionType type) {
    return new File(getRoot(), typeFolderName(type));
  }

  /**
   * @param type A kind of add-on.
   * @return The name of the folder of the add-ons of that kind.
   */
  static String typeFolderName(ExtensionInfo.ExtensionType type) {
    return type == ExtensionInfo.ExtensionType.FRAMEWORK ? "frameworks" : "plugins";
  }

  /**
   * @return The folder of the add-ons waiting for the next start, in the layout of the storage.
   */
  public File getPendingDir() {
    return new File(getRoot(), ".pending");
  }

  /**
   * @param extensionInfo An add-on.
   * @return The folder where it waits for the next start.
   */
  public File getPendingInstallDir(ExtensionInfo extensionInfo) {
    return new File(new File(getPendingDir(), typeFolderName(extensionInfo.getType())), extensionInfo.getExtensionId());
  }

  /**
   * @see ro.dalvetec.exml.addons.AddonLocator#getInstallDir(ro.dalvetec.exml.addons.ExtensionInfo)
   */
  @Override
  public File getInstallDir(ExtensionInfo extensionInfo) {
    return new File(getTypeDir(extensionInfo.getType()), extensionInfo.getExtensionId());
  }

  /**
   * @see ro.dalvetec.exml.addons.AddonLocator#getInstallDirs()
   */
  @Override
  public File[] getInstallDirs() {
    return new File[] {getTypeDir(ExtensionInfo.ExtensionType.PLUGIN), getTypeDir(ExtensionInfo.ExtensionType.FRAMEWORK)};
  }

  /**
   * @see ro.dalvetec.exml.addons.AddonLocator#countByStatus(ro.dalvetec.exml.addons.ExtensionInfo.ExtensionType)
   */
  @Override
  public int countByStatus(ExtensionInfo.ExtensionType type) {
    File[] installed = getTypeDir(type).listFiles(File::isDirectory);
    return installed == null ? 0 : installed.length;
  }

  /**
   * @see ro.dalvetec.exml.addons.AddonLocator#getExtensionDirs(ro.dalvetec.exml.addons.ExtensionInfo)
   */
  @Override
  public File[] getExtensionDirs(ExtensionInfo info) {
    File dir = getInstallDir(info);
    return dir.isDirectory() ? new File[] {dir} : new File[0];
  }
}
