/*
 * Prepares the UCF client for this process and exposes the directories it uses. On the first
 * request, one instance reads the installer configuration from the server's core URL. It installs
 * the launcher or client when none is recorded, takes the checkout and viewed directories from the
 * configuration, and builds a separate class loader from the first install's class path. On 32-bit
 * Windows it also loads the native library. Later working and view file lookups call the UCF
 * registry service by reflection through that loader, so they depend on construction having found
 * a class path.
 */
package ro.dalvetec.db.nxd.documentum;

import com.documentum.ucf.client.install.LauncherFactory;
import com.documentum.ucf.client.install.installer.IInstallerContext;
import com.documentum.ucf.client.install.installer.impl.InstallDescriptor;
import com.documentum.ucf.client.install.installer.impl.InstallerService;
import com.documentum.ucf.client.install.installer.impl.JavaDescriptor;
import com.documentum.ucf.client.install.launcher.impl.LauncherInfo;
import com.documentum.ucf.common.install.configuration.impl.ConfigurationDescriptor;
import com.emc.documentum.fs.rt.ucf.UcfConnection;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.browser.BrowserException;
import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

public class UcfClientLoader {

	/**
	 * The registry key for the local files.
	 */
	private static final String LOCAL_FILES_KEY = "LocalFiles".intern();
	/**
	 * The registry key for the view files.
	 */
	public static final String VIEW_FILES_KEY = "ViewFiles".intern();
	/**
	 * The registry key for the working files.
	 */
	public static final String WORKING_FILES_KEY = "WorkingFiles".intern();

	/**
	 * Replaced with the user.home system property inside the user.dir option.
	 */
	public static final String USER_HOME_PLACEHOLDER = "$java{user.home}";

	/**
	 * Replaced with the resolved user dir in checkout.dir and viewed.dir. For example, user.dir
	 * "$java{user.home}/dctm" with home /home/u turns "$ucf{user.dir}/checkout" into
	 * "/home/u/dctm/checkout".
	 */
	public static final String USER_DIR_PLACEHOLDER = "$ucf{user.dir}";

	private static Logger LOG = Logger.getLogger(UcfClientLoader.class.getName());

	/**
	 * One instance serves every config: later calls return it whatever config they pass. If the
	 * constructor throws, this stays null and the next call tries again.
	 */
	private static UcfClientLoader instance = null;

	/**
	 * Stays null when no class path is found; registry lookups then fail inside lookupRegistryFile
	 * and are rethrown as BrowserException.
	 */
	private ClassLoader ucfClassLoader = null;

	/**
	 * Taken from the last configuration descriptor enumerated; both stay null if there is none.
	 */
	private String checkoutDir;
	private String viewedDir;

	/**
	 * Gets the unique instance of this class.
	 * 
	 * @param config The installation configuration.
	 * 
	 * @return the unique instance of this class.
	 * 
	 * @throws BrowserException On error.
	 */
	public static UcfClientLoader getInstance(ServerConfig config) throws BrowserException {
		// The check and the assignment are not synchronized.
		if (instance == null) {
			instance = new UcfClientLoader(config);
		}
		return instance;
	}

	/**
	 * Constructor.
	 * 
	 * @param config The installation configuration.
	 * 
	 * @throws BrowserException On error.
	 */
	private UcfClientLoader(ServerConfig config) throws BrowserException {
		try {
			// For a server URL S this gives S/core/ucf.installer.config.xml.
			URL installerURL = new URL(config.getServerURL() + "/" + "core" + "/ucf.installer.config.xml");
			if (LOG.isDebugEnabled()) {
				LOG.debug("URL : " + installerURL);
			}
			IInstallerContext ctx = LauncherFactory.newInstallerContext();
			ctx.setInstallerConfigURL(installerURL);

			InstallerService installerService = (InstallerService) (Object) LauncherFactory.newInstallerService(ctx);
			LauncherInfo launcherInfo = installerService.getLauncherInfo();
			// The launcher is installed only when none is recorded; the info is then read again.
			if (launcherInfo == null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("No launcher info. Install");
				}
				installerService.install();
				launcherInfo = installerService.getLauncherInfo();
			}
			// The installs must be loaded before the install descriptors are read further down.
			launcherInfo.loadInstalls();

			Enumeration configEnum = installerService.getRuntimeDescriptor().getDefaultsDescriptor()
					.getConfigurationDescriptors();
			// Each descriptor overwrites the fields, so the last one wins. A missing option makes
			// replace throw, and the outer catch turns that into a BrowserException.
			while (configEnum.hasMoreElements()) {
				ConfigurationDescriptor confDesc = (ConfigurationDescriptor) configEnum.nextElement();

				String userDir = confDesc.getOptionValue("user.dir");
				userDir = userDir.replace(USER_HOME_PLACEHOLDER, System.getProperty("user.home"));

				this.checkoutDir = confDesc.getOptionValue("checkout.dir");
				this.checkoutDir = this.checkoutDir.replace(USER_DIR_PLACEHOLDER, userDir);

				this.viewedDir = confDesc.getOptionValue("viewed.dir");
				this.viewedDir = this.viewedDir.replace(USER_DIR_PLACEHOLDER, userDir);

				if (LOG.isDebugEnabled()) {
					LOG.debug("User dir: " + userDir);
					LOG.debug("Checkout: " + this.checkoutDir);
					LOG.debug("Viewed: " + this.viewedDir);
				}
			}

			Enumeration installEnu = launcherInfo.getInstallsDescriptor().getInstallDescriptors();
			// Creating a UcfConnection installs the client; the installs are then read again.
			if (!installEnu.hasMoreElements()) {
				installUcfClient(config);
				// Reloading picks up the client the connection just installed.
				launcherInfo.loadInstalls();
				installEnu = launcherInfo.getInstallsDescriptor().getInstallDescriptors();
			}

			String classPath = null;
			String libPath = null;
			// Only the first install is used
			if (installEnu.hasMoreElements()) {
				InstallDescriptor obj = (InstallDescriptor) installEnu.nextElement();
				if (obj != null) {
					JavaDescriptor rtDesc = obj.getJavaDescriptor();
					if (rtDesc != null) {
						classPath = rtDesc.getClassPath();
						libPath = rtDesc.getLibraryPath();
					}
					if (LOG.isDebugEnabled()) {
						LOG.debug("UCF Client Home: " + obj.getHome());
						LOG.debug("UCF Client Classpath: " + classPath);
						LOG.debug("UCF Client libpath: " + libPath);
					}
				}
			}

			if (classPath != null) {
				List urlList = new ArrayList();
				// Classpath entries are split on ";" on Windows and ":" elsewhere, and each
				// becomes a file URL.
				StringTokenizer stok = new StringTokenizer(classPath, PlatformDetector.isWin32() ? ";" : ":");
				while (stok.hasMoreTokens()) {
					String path = stok.nextToken();
					urlList.add(URLUtil.correct(new File(path)));
				}
				// The class loader must exist before the native library loads, because
				// loadNativeLibrary loads the JNI class through it.
				this.ucfClassLoader = ClassLoaderUtil.createClassLoader(null, (URL[]) urlList.toArray(new URL[0]), 0);
				// Load native library
				if (libPath != null) {
					loadNativeLibrary(libPath);
				}
			}

		}
		catch (Throwable t) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(t, t);
			}
			// A throwable without a message gets its stack trace as the message. If that trace
			// shows the failure inside InstallerService.install, a hint about an incompatible SDK
			// replaces it.
			String message = t.getMessage();
			if (message == null) {
				StringWriter writer = new StringWriter();
				t.printStackTrace(new PrintWriter(writer));
				message = "\nUnknown fatal error:\n" + writer.toString();
				if (message.contains("com.documentum.ucf.client.install.installer.impl.InstallerService.install(")) {
					message = "\nThe UCF Client installer failed. You may be using an older DFS SDK that is incompatible with your server.";
				}
			}
			throw new BrowserException(message, t);
		}
	}

	private void installUcfClient(ServerConfig config) throws Exception {
		// The connection object is discarded; only the installation done by its construction is
		// needed.
		new UcfConnection(new URL(config.getServerURL() + "/" + "core"));
	}

	/**
	 * Loads the native library.
	 * 
	 * @param libPath Native library path.
	 * 
	 * @throws Exception On error loading the native library.
	 */
	private void loadNativeLibrary(String libPath) throws Exception {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Loading UCF native library from: " + libPath);
		}
		// Only 32-bit Windows JVMs load the DLL; 64-bit JVMs and other platforms do nothing here.
		if (PlatformDetector.isWin32()) {
			if (!"64".equals(System.getProperty("sun.arch.data.model"))) {
				// The JNI class is loaded through the UCF class loader
				Class clazz = this.ucfClassLoader.loadClass("com.documentum.ucf.client.util.impl.UCFWin32JNI");
				try {
					Method method = clazz.getMethod("getInstance", new Class[] {File.class});
					// The JNI class's static getInstance receives UCFWin32JNI.dll inside libPath.
					method.invoke(null, new Object[] {new File(libPath, "UCFWin32JNI.dll")});
					LOG.debug("UCF native library loaded successfuly.");
				}
				catch (Throwable t) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Failed to load UCF native library.");
					}
					LOG.error(t, t);
					// The original throwable is only logged; callers see only the restart advice.
					throw new BrowserException("\n"
							+ "Cannot load the UCF client. It probably has just been deployed.\nPlease restart the application and try again.");
				}
			}
		}
	}

	/**
	 * Null if the configuration had no descriptors.
	 */
	public String getCheckoutDir() {
		return this.checkoutDir;
	}

	public String getViewedDir() {
		return this.viewedDir;
	}

	/**
	 * Gets the working File.
	 * @param key The File ID.
	 * @return The File or null.
	 * @throws BrowserException
     */
	public String getWorkingFile(String key) throws BrowserException {
		return lookupRegistryFile(WORKING_FILES_KEY, key);
	}

	/**
	 * Gets the view File.
	 * @param key The File ID.
	 * @return The File or null.
	 * @throws BrowserException
     */
	public String getViewFile(String key) throws BrowserException {
		return lookupRegistryFile(VIEW_FILES_KEY, key);
	}

	/**
	 * Gets the File path.
	 * @param type The type (key).
	 * @param key The File ID.
	 * @return The File path.
	 * @throws BrowserException
     */
	private String lookupRegistryFile(String type, String key) throws BrowserException {
		// A reflective chain runs through the UCF loader: the static
		// ClientFactory.getRegistryService, then getRegistryItem(type, key), then getFilePath. A
		// missing item gives null. Exceptions are wrapped whole, while other throwables keep only
		// their message.
		String ret = null;

		try {
			Class clazz = this.ucfClassLoader.loadClass("com.documentum.ucf.client.ClientFactory");

			Method method = clazz.getMethod("getRegistryService");
			method.setAccessible(true);

			// Get Registry service
			Object service = method.invoke(null);

			Method methodLookup = service.getClass().getMethod("getRegistryItem", new Class[] {String.class, String.class});
			// Looking up the method on the runtime class may reach a non-public implementation
			// class; setAccessible lets invoke succeed there.
			methodLookup.setAccessible(true);

			Object file = methodLookup.invoke(service, new Object[] {type, key});

			if (file != null) {
				Method methodGetter = file.getClass().getMethod("getFilePath");
				methodGetter.setAccessible(true);

				ret = (String) methodGetter.invoke(file);
			}
		}
		catch (Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(e, e);
			}
			throw new BrowserException(e);
		}
		catch (Throwable t) {
			LOG.error(t, t);
			throw new BrowserException(t.getMessage());
		}

		return ret;
	}
}
