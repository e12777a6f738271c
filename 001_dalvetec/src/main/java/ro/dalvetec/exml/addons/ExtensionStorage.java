package ro.dalvetec.exml.addons;

import java.io.File;

import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Where the add-ons of this version are installed: the <code>plugins</code> and
 * <code>frameworks</code> folders of the extensions folder, one sub-folder per add-on.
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
    return new File(getRoot(), type == ExtensionInfo.ExtensionType.FRAMEWORK ? "frameworks" : "plugins");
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
