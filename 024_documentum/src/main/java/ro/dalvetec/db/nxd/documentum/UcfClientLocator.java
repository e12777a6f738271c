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
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

import ro.dalvetec.db.model.RepositoryException;
import ro.dalvetec.basic.classloader.ClassLoaderUtil;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;

/**
 * Locate the UCF client and the folders used to keep the local editable copies
 * of the document.
 */
public class UcfClientLocator {
	/**
	 * Keeps a reference to the instance of client locator.
	 */
	private static UcfClientLocator instance;
  /**
   * Logger for logging.
   */
  private static Logger LOG = Logger.getLogger(UcfClientLocator.class.getName());

  /**
   * The UFC checkout folder.
   */
  private String checkoutDir;

  /**
   * The UFC viewed folder.
   */
  private String viewedDir;

  /**
   * We'll use our own classloader.
   */
  private ClassLoader classLoader;
  
  /**
   * The location of a local files type.
   */
  private static final String localFilesType = "LocalFiles".intern();
  /**
   * The location of a view file type - e.g. a schema
   */
  public static final String viewFilesType = "ViewFiles".intern();
  /**
   * The location of a working files type - e.g. author owned
   */
  public static final String workingFilesType = "WorkingFiles".intern();
  /**
   * Macro for the user home directory in the UCF configuration.
   */
  public static final String userHomeMacro = "$java{user.home}";
  /**
   * Macro for the UCF user directory in the UCF configuration.
   */
  public static final String userDirMacro = "$ucf{user.dir}";

  /**
   * Get the client locator, creating it on first use.
   * 
   *@param docServiceProvider DFS instance to keep using.
   * @return The instance of locator.
   * @throws RepositoryException Exception
   */
  public static UcfClientLocator getInstance(DocumentumServiceProvider docServiceProvider)
    throws RepositoryException {
	  // Created on the first call only; later calls ignore the given provider and return the first
	  // instance.
	  if (instance == null) {
		  instance = new UcfClientLocator(docServiceProvider);
	  }
	  return instance;
  }

  /**
   * Constructor.
   * @param docServiceProvider DFS instance to keep using.
   * @throws RepositoryException Exception
   */
  private UcfClientLocator(DocumentumServiceProvider docServiceProvider) throws RepositoryException {
    try {
      // For a services URL S the installer config is read from S +
      // "/core/ucf.installer.config.xml".
      URL installerConfigURL = new URL(docServiceProvider.getServicesUrl() + "/" + "core" + "/ucf.installer.config.xml");
      if (LOG.isDebugEnabled()) {
        LOG.debug("URL : " + installerConfigURL);
      }
      
      IInstallerContext installerContext = LauncherFactory.newInstallerContext();
      installerContext.setInstallerConfigURL(installerConfigURL);
      InstallerService instSvc = (InstallerService) LauncherFactory.newInstallerService(installerContext);
      
      //check the launcher info object
      LauncherInfo launInfo = instSvc.getLauncherInfo();
      // Missing launcher info means the UCF client is not installed yet, so it is installed and
      // the info is read again.
      if (launInfo == null) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("No launcher info. Install");
        }
        instSvc.install();
        launInfo = instSvc.getLauncherInfo();
      }
      
      launInfo.loadInstalls();
      
      //get configuration descriptors
      Enumeration enum1 = instSvc.getRuntimeDescriptor().getDefaultsDescriptor().getConfigurationDescriptors();
      ConfigurationDescriptor confDesc;
      // Each descriptor overwrites checkoutDir and viewedDir, so the last one wins. The order
      // matters: user.dir is expanded first, then used to expand the other two. With home
      // "/home/u", a user.dir of "$java{user.home}/D" becomes "/home/u/D", and a checkout.dir of
      // "$ucf{user.dir}/C" becomes "/home/u/D/C".
      while (enum1.hasMoreElements()) {
        confDesc = (ConfigurationDescriptor)enum1.nextElement();
        String userDirValue = confDesc.getOptionValue("user.dir");
        String userHomeDir = System.getProperty("user.home");
        userDirValue = userDirValue.replace(userHomeMacro, userHomeDir);
        
        checkoutDir = confDesc.getOptionValue("checkout.dir");
        checkoutDir = checkoutDir.replace(userDirMacro, userDirValue);
        
        viewedDir = confDesc.getOptionValue("viewed.dir");
        viewedDir = viewedDir.replace(userDirMacro, userDirValue);
        
        if (LOG.isDebugEnabled()) {
          LOG.debug("User dir: " + userDirValue);
          LOG.debug("Checkout: " + checkoutDir);
          LOG.debug("Viewed: " + viewedDir);
        }
      }
      Enumeration installDescriptors = launInfo.getInstallsDescriptor().getInstallDescriptors();
      // With no install descriptors, a UcfConnection to the core services is opened and the
      // descriptors are read again.
      if (!installDescriptors.hasMoreElements()) {
        connectUcf(docServiceProvider);
        launInfo = instSvc.getLauncherInfo();
        launInfo.loadInstalls();
        installDescriptors = launInfo.getInstallsDescriptor().getInstallDescriptors();
      }
      
      String classPath = null;
      String libPath = null;
      // Only the first install descriptor is used.
      if (installDescriptors.hasMoreElements()) {
        InstallDescriptor installDescriptor = (InstallDescriptor) installDescriptors.nextElement();
        if (installDescriptor != null) {
          JavaDescriptor javaDescriptor = installDescriptor.getJavaDescriptor();
          if (javaDescriptor != null) {
            classPath = javaDescriptor.getClassPath();
            libPath = javaDescriptor.getLibraryPath();
          }
          
          if (LOG.isDebugEnabled()) {
            LOG.debug("UCF Client Home: " + installDescriptor.getHome());
            LOG.debug("UCF Client Classpath: " + classPath);
            LOG.debug("UCF Client libpath: " + libPath);
          }
        }
      }
      
      if (classPath != null) {
        ArrayList list = new ArrayList();
        // Entries are split on ";" on Windows and ":" elsewhere, and each one becomes a URL for
        // the UCF class loader.
        StringTokenizer tokenizer = new StringTokenizer(classPath, PlatformDetector.isWin32() ? ";" : ":");
        while (tokenizer.hasMoreTokens()) {
          String str = (String)tokenizer.nextToken();
          File file = new File(str);
          list.add(URLUtil.correct(file));
        }
        
        this.classLoader = ClassLoaderUtil.createClassLoader(null, (URL[]) list.toArray(new URL[list.size()]), 0);
        // The native library is only attempted once the class loader exists, because it is loaded
        // through it.
        if (libPath != null) {
          loadNativeLibrary(libPath);
        }
      }
    } catch (Throwable t) {
      if (LOG.isDebugEnabled()) {
        LOG.debug(t, t);
      }
      
      String errMessage = t.getMessage();
      // A throwable without a message gets its stack trace as the message. A trace that passes
      // through InstallerService.install is replaced with a shorter installer message.
      if (errMessage == null) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        errMessage = "\nUnknown fatal error:\n" + sw.toString();
        
        // A failure inside the UCF installer gets a clearer message.
        if (errMessage.contains("com.documentum.ucf.client.install.installer.impl.InstallerService.install(")) {
          errMessage = "\nThe UCF Client installer failed. You may be using an older DFS SDK that is incompatible with your server.";
        }
      }
      
      throw new RepositoryException(errMessage, t);
    }
  }

	private void connectUcf(
			DocumentumServiceProvider docServiceProvider) throws Exception {
			new UcfConnection(new URL(docServiceProvider.getServicesUrl() + "/" + "core"));
	}
  
  private void loadNativeLibrary(String libPath) throws Exception {
    if (LOG.isDebugEnabled()) {
      LOG.debug("Loading UCF native library from: " + libPath);
    }
    
    // The native library is only loaded on 32-bit Windows.
    if (!PlatformDetector.isWin32() || "64".equals(System.getProperty("sun.arch.data.model"))) {
      return;
    }
    
    // Resolved through the UCF class loader. Its static getInstance is given the DLL file inside
    // libPath.
    Class c = classLoader.loadClass("com.documentum.ucf.client.util.impl.UCFWin32JNI");
    try {
      Method getInstanceMethod = c.getMethod("getInstance", new Class[] {File.class});
      getInstanceMethod.invoke(null, new Object[] {new File(libPath, "UCFWin32JNI.dll")});
      LOG.debug("UCF native library loaded successfuly.");
     } catch (Throwable t) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Failed to load UCF native library.");
      }
      
      LOG.error(t, t);
      // Failure here is reported with a request to restart the application.
      throw new RepositoryException(
          "\nCannot load the UCF client. " +
          "It probably has just been deployed.\n" +
          "Please restart the application and try again.");
    }
  }

  /**
   * Returns the UCF's checkout directory.
   * @return The UCF's checkout directory.
   */
  public String getCheckoutDir() {
    return checkoutDir;
  }

  /**
   * Returns the UCF's viewed directory.
   * @return The UCF's viewed directory.
   */
  public String getViewedDir() {
    return viewedDir;
  }
  
  /**
   * Get the local path suitable for editing.
   * 
   * @param key - key for file.
   * @return - null if no such file registered; otherwise, the local path
   * @throws RepositoryException
   */
  public String getWorkingFile(String key) throws RepositoryException {
      return lookupRegistryPath(workingFilesType, key);
  }
  
  /**
   * Get the view file registered into the UCF 
   * 
   * @param key - the registered key
   * @throws RepositoryException
   */
  public String getViewFile(String key) throws RepositoryException {
      return lookupRegistryPath(viewFilesType, key);
  }
  

  /**
   * @param type - working files type or view files type
   * @param key - key for registered file
   * @return - the path of the registered file present in the UFC
   * @throws RepositoryException
   */
  private String lookupRegistryPath(String type, String key) throws RepositoryException {
      // Everything is reached by reflection through the UCF class loader:
      // ClientFactory.getRegistryService, then getRegistryItem(type, key), then getFilePath. An
      // Exception is wrapped with its cause kept. Any other Throwable is logged and rewrapped with
      // its message only.
      try {
        Class c = classLoader.loadClass("com.documentum.ucf.client.ClientFactory");
        Method getRegistryServiceMethod = c.getMethod("getRegistryService");
        // The methods are looked up on runtime classes, which may not be public, so access is
        // forced.
        getRegistryServiceMethod.setAccessible(true);
        Object registryService = getRegistryServiceMethod.invoke(null);
  
        Class classIRegistryService = registryService.getClass();
        Method getRegistryItem = classIRegistryService.getMethod("getRegistryItem",
            new Class[] {String.class, String.class});
        getRegistryItem.setAccessible(true);
        Object registryItem = getRegistryItem.invoke(registryService, new Object[] {type, key});
        
        // No item is registered under this type and key, so there is no local path.
        if (registryItem == null) {
          return null;
        }
        
        Class classIRegistryItem = registryItem.getClass();
        Method getFilePathMethod = classIRegistryItem.getMethod("getFilePath");
        getFilePathMethod.setAccessible(true);
        return (String) getFilePathMethod.invoke(registryItem);
      } catch (Exception e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e, e);
        }
        throw new RepositoryException(e);
      } catch (Throwable t) {
        LOG.error(t, t);
        throw new RepositoryException(t.getMessage());
      }
  }
}
