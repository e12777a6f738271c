package ro.dalvetec.basic.classloader;

import java.security.AccessController;
import java.security.PrivilegedAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to manipulate the context ClassLoader.
 */
public class ClassLoaderUtil {
  
  /**
   * Class logger.
   */
	private static Logger logger = LoggerFactory.getLogger(ClassLoaderUtil.class.getName());
	
  /**
   * Install the default context CL to current thread and return the
   * old CL to be kept and installed when restoring the state.
   * @return The previous class loaded.
   * 
   * @see #setAlternateClassLoader(ClassLoader)
   */
  public static ClassLoader installContextClassLoader() {
    // Runs privileged so the context loader can be read and changed under a security manager.
    return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
      public ClassLoader run() {
        Thread ct = Thread.currentThread();
        ClassLoader oldClassLoader = ct.getContextClassLoader();
        
        if(alternateClassLoader != null) {
          // use the alternate class loader
        	setContextCLToCurrentThread(alternateClassLoader);
        } else {
          // use the class loader of this class
        	setContextCLToCurrentThread(ClassLoaderUtil.class.getClassLoader());
        }
      
        // The caller must pass this value to uninstallContextClassLoader, usually in a finally
        // block, to restore the thread.
        return oldClassLoader;
      }
    });
  }
  
  /**
   * Install the default context CL to current thread and return the
   * old CL to be kept and installed when restoring the state.
   * @param services framework services interfaces names
   * @param servicesValues framework services interface implementation
   * @return The previous class loaded.
   * 
   * @see #setAlternateClassLoader(ClassLoader)
   */
  public static ClassLoader installContextClassLoader(final String [] services, 
                                                      final String [] servicesValues) {
    return AccessController.doPrivileged(new PrivilegedAction<ClassLoader>() {
      public ClassLoader run() {
        Thread ct = Thread.currentThread();
        ClassLoader oldClassLoader = ct.getContextClassLoader();
      
        // The alternate loader takes priority over the loader of this class.
        ClassLoader context = (alternateClassLoader != null ? alternateClassLoader : 
                                     ClassLoaderUtil.class.getClassLoader());
        if (services != null) {
          try {
            // Services are layered over the chosen loader; if that is not allowed, the plain
            // loader is installed instead.
            context = new VirtualServicesClassLoader(
                    context,
                    services,
                    servicesValues);
          } catch (SecurityException ex) {
        	  logger.warn("Could not set custom class loader because of lacking security permissions, probably running in applet " + ex,
                      ex);
          }
        }
        
        setContextCLToCurrentThread(context);
                
        return oldClassLoader;
      }
    });
  }

  /**
   * Restore the context CL.
   * @param oldClassLoader Restore the old context CL for the same thread. 
   */
  public static void uninstallContextClassLoader(ClassLoader oldClassLoader) {
    setContextCLToCurrentThread(oldClassLoader);
  }

  /**
   * Put in context the current class loader received as parameter.
   *
   * @param classLoader
   *        the class loader to set to the current thread
   */
  public static void setContextCLToCurrentThread(final ClassLoader classLoader) {
    AccessController.doPrivileged(new PrivilegedAction<Object>() {
      public Object run() {
        try {
          // Without the permission, the thread's loader is left unchanged and only a warning is
          // logged.
          Thread.currentThread().setContextClassLoader(classLoader);
        } catch (SecurityException ex) {
        	logger.warn("Could not set custom class loader because of lacking security permissions, probably running in applet " + ex,
                    ex);
        }
        return null;
      }
    });
  }
  
  /**
   * Set an alternate ContextClassLoader, if not set use the default class loader.
   * @param aClassLoader The alternate class loader.
   */
  public static void setAlternateClassLoader(ClassLoader aClassLoader) {
    // Static and shared by all threads; it applies only to later install calls.
    alternateClassLoader = aClassLoader;
  }
  
  /**
   * Get the alternate ContextClassLoader, if not set <code>null</code> returned.
   * @return the alternateClassLoader
   */
  public static ClassLoader getAlternateClassLoader() {
    return alternateClassLoader;
  }
  
  /**
   * Use an alternate class loader.
   */
  protected static ClassLoader alternateClassLoader = null;

  /**
   * Creates a class loader over some URLs.
   *
   * @param parent The parent class loader, <code>null</code> for none (only the bootstrap classes).
   * @param urls The URLs.
   * @param flags 0 for a loader that asks its parent first; else one that looks in its own URLs first.
   * @return The class loader.
   */
  public static ClassLoader createClassLoader(ClassLoader parent, java.net.URL[] urls, int flags) {
    return flags == 0 ? new java.net.URLClassLoader(urls, parent) : new LateDelegationClassLoader(urls, parent);
  }
}
