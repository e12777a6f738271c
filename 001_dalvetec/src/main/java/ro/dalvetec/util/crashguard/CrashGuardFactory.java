package ro.dalvetec.util.crashguard;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.statics.StaticComponentsRegistry;
import ro.dalvetec.license.product.ProductInfo;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.bundle.BundleDescriptorFactory;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Factory for crash guard files.
 */
public class CrashGuardFactory implements CrashGuardSwitch {
  /**
   * The list of guards created by this factory.
   */
  private List<CrashGuard> guards = new ArrayList<>(2);
  
  /**
   * The guard factory is enabled/disabled. When disabled, the files of the armed guards are deleted and all guards are
   * disabled.
   */
  private boolean enabled = true;
  
  /**
   * Gets the instance of this factory, creating and registering it if needed.
   * 
   * @return The crash guard factory.
   */
  public static synchronized CrashGuardFactory getInstance() {
    // The instance lives in the static components registry, so setInstance can replace it, for
    // example with the no-op factory.
    CrashGuardFactory guardFactory = 
        (CrashGuardFactory) StaticComponentsRegistry.get("CRASH_GUARD_FACTORY");
    if (guardFactory == null) {
      guardFactory = new CrashGuardFactory();
      StaticComponentsRegistry.register("CRASH_GUARD_FACTORY", guardFactory);
    }
    
    return guardFactory;
  }  
  
  /**
   * Sets the instance of the factory. 
   * 
   * @param factory The instance of the factory. 
   */
  public static synchronized void setInstance(CrashGuardFactory factory) {
    StaticComponentsRegistry.register("CRASH_GUARD_FACTORY", factory);
  }  
  
  /**
   * Creates a crash guard that keeps no crash counter.
   * 
   * @param name the name of this crash guard.
   * 
   * @return The crash guard.
   */
  public synchronized CrashGuard createGuard(String name) {
    return createGuard(name, false);
  }
  
  /**
   * Creates a crash guard whose file name is built from the guard name, the
   * executable name and the version.
   * 
   * @param guardName the name of this guard.
   * @param counting <code>true</code> if you intend to keep a crash counter.
   * @return the created crash guard.
   */
  public synchronized CrashGuard createGuard(String guardName, boolean counting) {
    // The file name is guard name, executable name, version and a suffix. Example: guard "G",
    // executable "app", version "1.0", standalone run gives "Gapp1.0Sa.txt". Different executables
    // or versions therefore keep separate guard files.
    StringBuilder sb = new StringBuilder(guardName);
    String executableName = null;
    ApplicationMainFrameDescriptor mainFrameDescriptor = AppFeatureSupport.getMainFrameDescriptor();
    if (mainFrameDescriptor != null) {
      executableName = mainFrameDescriptor.getExecutableName();
    }
    
    // With no executable name, the plugin-mode property decides: in plugin mode the bundle
    // descriptor property is used, otherwise a fixed default name.
    if (executableName == null || "".equals(executableName)) {
      String eclipseExecutableName = System.getProperty("com.valtevik.is.eclipse.plugin");
      if ("true".equals(eclipseExecutableName)) {
        eclipseExecutableName = System.getProperty("com.valtevik.bundle.descriptor");
      } else {
        eclipseExecutableName = "oxygen";
      }
      executableName = eclipseExecutableName;
    }
    sb.append(executableName);
    
    String executableVersion = null;
    ProductInfo productInfo = BundleDescriptorFactory.getDescriptor();
    if (productInfo != null) {
      executableVersion = productInfo.getVersionNumber();
    }
    
    if (executableVersion == null || "".equals(executableVersion)) {
      // Fallback version number used when the product details are not available.
      executableVersion = "28.0";
    }
    sb.append(executableVersion);
    
    // The suffix tells plugin and standalone runs apart, so they never share a guard file.
    if ("true".equals(System.getProperty("com.valtevik.is.eclipse.plugin"))) {
      sb.append("Ec.txt");
    } else {
      sb.append("Sa.txt");
    }
    
    String fileName = sb.toString();

    // Crash guard files are created in the configuration directory.
    String guardFileFolder = AdditionalDirectoriesConfig.getInstance().getConfigDirectory();
    
    CrashGuard guard = new FileCrashGuard(guardFileFolder, fileName, this, counting);
    // Every guard is kept so that disable() can end the armed ones.
    guards.add(guard);
    return guard;
    
  }
  
  /**
   * @see ro.dalvetec.util.crashguard.CrashGuardSwitch#isEnabled()
   */
  public boolean isEnabled() {
    // Not synchronized; guards read it inside a block locked on this factory.
    return this.enabled;
  }

  /**
   * Disables crash guards.
   */
  public synchronized void disable() {
    // Cleared before ending the guards, so no begin, which locks this same object, can recreate a
    // file afterwards.
    this.enabled = false;
    
    // Clean up the files of the armed guards.
    for (CrashGuard g : guards) {
      if (g.isArmed()) {
        g.end();
      }
    }
  }
  
  /**
   * Enables the crash guards.
   */
  public synchronized void enable() {
    this.enabled = true;
  }
}
