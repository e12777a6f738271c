package ro.dalvetec.exml.addons;

import java.io.File;

/**
 * Interface used for locating installed addons.
 */
public interface AddonLocator {
	
	/**
	 * Get the addons installation directory.
	 *
	 * @param extensionInfo The info about the addon whose install dir should be determined.
	 *
	 * @return The addons installation directory.
	 */
	File getInstallDir(ExtensionInfo extensionInfo);
	
	/**
	 * Get the directories in which the installed addons are located.
	 *
	 * @return The addons directories.
	 */
	File[] getInstallDirs();

	/**
	 * Get the installed addons count for a certain extension type. 
	 * @param type the extension type to count for
	 *
	 * @return The number of installed addons that have the given type.
	 */
	int countByStatus(ExtensionInfo.ExtensionType type);
	
	/**
	 * Looks for addons for a addon identifier
	 *
	 * @return The directories where the addons are stored.
	 */
	File[] getExtensionDirs(ExtensionInfo info);
}
