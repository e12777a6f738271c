package ro.dalvetec.exml.addons;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.io.ExceptCVSAndSVNFileFilter;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;
import ro.dalvetec.exml.options.EditionChecker;
import ro.dalvetec.exml.version.checker.VersionNumber;
import ro.dalvetec.util.AdditionalDirectoriesConfig;
import ro.dalvetec.version.VersionProvider;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * Utility class for addons manager.
 */
public final class AddonsUtil {
	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AddonsUtil.class.getName());

	/**
	 * The hidden utility class constructor.
	 */
	private AddonsUtil() {
		//Hidden constructor
	}

	/**
	 * Read the basic information from an addon.
	 *
	 * @param path The path of the addon file.
	 *
	 * @return - The {@link ExtensionInfo} for the addon.
	 */
	public static ExtensionInfo readAddonInfo(File path) {
		// Any failure is swallowed and logged at debug level, so a null result means the info
		// could not be read.
		ExtensionInfo res = null;
		try {
			res = AddonsTableModel.readExtensionInfo(path);
		} catch (Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage(), e);
			}
		}
		return res;
	}

	/**
	 * Check if extension.xml file exists in the specified directory.
	 *
	 * @param folderPath The folder path.
	 *
	 * @return <code>true</code> if extension.xml exists in the specified directory.
	 */
	public static boolean hasExtensionXml(File folderPath) {
		File extensionXml = new File(folderPath, "extension.xml");
		// A one-element array lets the anonymous handler write the result.
		final boolean[] found = new boolean[1];
		found[0] = extensionXml.exists();
		if (found[0]) {
			//Make sure that it is an extension descriptor
			XMLReader parser = ParserCreator.newXRNoValid();
			try {
				// Reset first, so a file that fails to parse or has no element counts as not
				// found.
				found[0] = false;
				parser.setContentHandler(new ContentHandlerAdapter() {
					@Override
					public void startElement(String uri, String localName, String qName, Attributes atts)
							throws SAXException {
						// Only the namespace of the root element matters.
						found[0] = "http://www.valtevik.com/ns/extension".equals(uri);
						// Throwing stops parsing right after the root, and the catch below absorbs
						// the exception.
						throw new SAXException("Stopped by user");
					}
				});
				URL systemID = URLUtil.correct(extensionXml);
				SecureXMLReader.parse(parser, systemID.toString());
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
			}
		}
		return found[0];
	}

	/**
	 * Check if the version of an available addon is the same as the version of the installed addon.
	 *
	 * @param installedAddon The version of the installed version of the addon.
	 *
	 * @return <code>true</code> if the version of the installed addon is the same with the
	 * 			version of the available addon.
	 */
	public static boolean isSameVersion(InstalledAddon installedAddon) {
		boolean res = false;
		Version2 installedVersion = installedAddon.getVersion();
		// The result is false when there is no installed version or no extension info.
		if (installedVersion != null) {
			ExtensionInfo info = installedAddon.getInfo();
			if(info != null){
				res = Equaler.verifyEquals(installedVersion, info.getVersion());
			}
		}

		return res;
	}

	/**
	 * Get the latest add-ons folder.
	 *
	 * @return The latest add-ons folder.
	 */
	public static File getLatestAddonDir(){
		// Null when no folder older than the running version exists.
		File version = null;
		List<VersionedFile<File>> versions = listVersionDirs();
		if(!versions.isEmpty()){
			version = versions.get(0).getValue();
		}

		return version;
	}

	/**
	 * List add-ons versions.
	 *
	 * @return The add-ons versions.
	 */
	@SuppressWarnings("serial")
	public static List<VersionedFile<File>> listVersionDirs() {
		// listFiles gives null when the add-ons folder is missing, and collectVersions treats that
		// as empty.
		File[] versions = AdditionalDirectoriesConfig.getInstance().getAddonsDir().listFiles(new ExceptCVSAndSVNFileFilter());
		try{
			return collectVersions(versions, new VersionNumber(VersionProvider.getProvider().getVersion()));
		} catch (ro.dalvetec.basic.util.NumberFormatException e){
			logger.debug(e.getMessage(), e);
		}

		return Collections.emptyList();
	}

	/**
	 * Collect all versions.
	 *
	 * @param versionsFolders The versions folders.
	 * @param currentVersion The current version.
	 *
	 * @return The versions collected.
	 */
	@SuppressWarnings("serial")
	public static List<VersionedFile<File>> collectVersions(File[] versionsFolders, VersionNumber currentVersion) {
		// The comparator sorts in descending order, so index 0 holds the newest older version.
		@SuppressWarnings({"unchecked", "rawtypes"})
		List<VersionedFile<File>> versions = new SortedList<>(
				new Comparator<VersionedFile<File>>() {
					@Override
					public int compare(VersionedFile<File> o1, VersionedFile<File> o2) {
						//Descending order
						return o2.compareTo(o1);
					}
				});

		if (versionsFolders != null && versionsFolders.length > 0) {
			for (int i = 0; i < versionsFolders.length; i++) {
				String name = versionsFolders[i].getName();
				try{
					// Folder names are taken as "v" plus a version, so "v14.0" gives "14.0"; names
					// that do not parse are logged and skipped.
					VersionedFile<File> version = new VersionedFile<>(versionsFolders[i],
							name.substring("v".length()));//v14.0
					// The running version and newer ones are left out.
					if (version.compareTo(currentVersion) < 0) {
						//Only versions older than the current one
						versions.add(version);
					}
				} catch(ro.dalvetec.basic.util.NumberFormatException e){
					logger.warn(e.getMessage(), e);
				}
			}
		}

		return versions;
	}

	/**
	 * File versioned.
	 * @param <T> File of objects to add version.
	 */
	public static class VersionedFile<T> extends VersionNumber{
		private T value;

		/**
		 * @param value The file to be versioned.
		 */
		VersionedFile(T value, String version) throws ro.dalvetec.basic.util.NumberFormatException {
			super(version);
			this.value = value;
		}

		/**
		 * @return The added file value.
		 */
		public T getValue() {
			return value;
		}
	}

	/**
	 * Creates a provider for the previous directories of an addon.
	 *
	 * @param addonDir The directory of the addon.
	 *
	 * @return The provider that will list the content of the folders in this addon folder.
	 */
	public static PreviousDirsProvider createPreviousDirsProvider(final File addonDir) {
		return new PreviousDirsProvider() {
			@Override
			public File[] getPreviousDirs() {
				List<File> dirs = new ArrayList<File>();

				// Only subdirectories are taken, and a missing folder gives null, which is
				// skipped.
				File[] frameworks = new File(addonDir, "frameworks").listFiles(new ExceptCVSAndSVNFileFilter(){
					/**
					 * @see ro.dalvetec.basic.io.ExceptCVSAndSVNFileFilter#accept(java.io.File)
					 */
					@Override
					public boolean accept(File file) {
						return super.accept(file) && file.isDirectory();
					}
				});
				if(frameworks != null) {
					dirs.addAll(Arrays.asList(frameworks));
				}

				File[] plugins = new File(addonDir, "plugins").listFiles(new ExceptCVSAndSVNFileFilter(){
					/**
					 * @see ro.dalvetec.basic.io.ExceptCVSAndSVNFileFilter#accept(java.io.File)
					 */
					@Override
					public boolean accept(File file) {
						return super.accept(file) && file.isDirectory();
					}
				});
				if(plugins != null) {
					dirs.addAll(Arrays.asList(plugins));
				}

				if(logger.isDebugEnabled()){
					logger.debug("Previous dirs " + dirs);
				}

				// Frameworks come first, then plugins, and the array is empty when neither folder
				// exists.
				return dirs.toArray(new File[0]);
			}
		};
	}
	
	/**
	 * Checks if we are on a main edition.
	 * 
	 * @return <code>true</code> if is a main edition.
	 */
	public static boolean isMainEdition() {
		return EditionChecker.isMainEdition();
	}
	
	/**
	 * Checks if we are on an alternate edition.
	 * 
	 * @return <code>true</code> if is an alternate edition.
	 */
	public static boolean isAlternateEdition() {
		return EditionChecker.isAlternateEdition();
	}
	
	private static boolean isAiAddon(ExtensionInfo extension) {
		if (isMainEdition()) {
			// The main edition offers none of the AI add-ons.
			return "oxygen.ai.positron.addon".equals(extension.getExtensionId())
				|| "oxygen.ai.positron.enterprise.addon".equals(extension.getExtensionId())
				|| "oxygen.ai.translator.addon".equals(extension.getExtensionId());
		} else if (isAlternateEdition()) {
			// On the alternate edition only these two ids count.
			return "oxygen.ai.positron.addon".equals(extension.getExtensionId())
				|| "oxygen.ai.positron.enterprise.addon".equals(extension.getExtensionId());
		}
		return false;
	}
	
	/**
	 * Removes from the provided list the AI addons that are not applicable on the current edition.
	 * 
	 * @param extensions The list of extensions.
	 * @return The extensions list, with the not applicable addons filtered out.
	 */
	public static ExtensionInfo[] filterAiAddons(ExtensionInfo[] extensions) {
		// On any other edition the array comes back unchanged; otherwise a new array holds the
		// entries that are kept.
		if (isMainEdition() || isAlternateEdition()) {
			final List<ExtensionInfo> toInstall = new ArrayList<>(extensions.length);
			for (ExtensionInfo _extension : extensions) {
				if (!AddonsUtil.isAiAddon(_extension)) {
					toInstall.add(_extension);
				}
			}
			extensions = toInstall.toArray(new ExtensionInfo[0]);
		}
		return extensions;
	}
}
