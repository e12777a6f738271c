package ro.dalvetec.basic.classloader;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.GCUtil;

/**
 * A registry for class loaders.<p>
 * 
 * For classes to be reloaded automatically by a class loader, the class loader should be the one responsible
 * for loading those specific classes.<p>
 * 
 * When creating a class loader, this registry could decide returning a class loader that was already used before,
 * based on its parent and the URLs of the class loader.<p>
 * 
 * For example, when loading jars, if a jar was already loaded by a class loader, we should try to delegate to the
 * same class loader. This registry will check if another class loader can be created or will try using the same.
 * If the same one should be used, this will be transparent for the requester.
 * 
 */
public class BasicClassLoadersRegistry {
  
  /**
   * Class logger.
   */
  private static Logger logger = LoggerFactory.getLogger(BasicClassLoadersRegistry.class.getName());

  /**
   * Indicates that only a URLClassLoader should be created.
   */
  public static final int URL_CL_TYPE = 0;
  
  /**
   * Indicates that a DBLateDelegationClassLoader should be created.
   */
  public static final int DB_CL_TYPE = 1;
  
  /**
   * Indicates that a LateDelegationClassLoader should be created.
   */
  public static final int LATE_CL_TYPE = 3;
  
  /**
   * Hold the relation between classloaders and their descriptions.
   */
  private WeakHashMap<ClassLoader, CLURLSetDescriptor> clsToDescriptions =
    new WeakHashMap<ClassLoader, CLURLSetDescriptor>();

  /**
   * Maps ids of the class loader to a descriptor.
   */
  HashMap<String, CLURLSetDescriptor> classloaderIdToDescriptor =
    new HashMap<String, CLURLSetDescriptor>();
  
  /**
   * Mapping between class loader type and the actual class loader class.
   */
  Map<Integer, Class> typeToClassLoaderClassMap;
  
  /**
   * Creates the registry with the default class loader types.
   */
  public BasicClassLoadersRegistry() {
    
    // Each type constant maps to a class with a public (URL[], ClassLoader) constructor, which
    // requestClassLoader calls by reflection.
    typeToClassLoaderClassMap = new HashMap<Integer, Class>();
    typeToClassLoaderClassMap.put(URL_CL_TYPE, URLClassLoader.class);
    typeToClassLoaderClassMap.put(DB_CL_TYPE, DBLateDelegationClassLoader.class);
    typeToClassLoaderClassMap.put(LATE_CL_TYPE, LateDelegationClassLoader.class);
    
  }

  /**
   * Returns a class loader already created with the given parameters or creates a new one.
   * If a class loader with the same locations exists but differs otherwise, garbage is collected
   * before creating the new class loader.
   * 
   * @param parent The parent class loader.
   * @param urlsToLoad The URLs for the class loader to load. 
   * @param clType The type of the class loader to create. Use this to choose between class loader implementations.
   */
  public synchronized ClassLoader requestClassLoader(ClassLoader parent, URL[] urlsToLoad, int clType) {
    ClassLoader toReturn = null;
    // Make a description
    CLURLSetDescriptor descr = new CLURLSetDescriptor(parent, urlsToLoad, clType);
    
    if (logger.isDebugEnabled()) {
      // The debug check keeps the map from being turned into a string when debug logging is off.
      logger.debug("Before:" + clsToDescriptions);
    }
    
    // Weak keys: loaders nobody else references drop out of the map, so only live loaders are
    // reused.
    Iterator iter = clsToDescriptions.keySet().iterator();
    boolean forceCleanup = false;
    
    while (iter.hasNext()) {
      ClassLoader cl = (ClassLoader) iter.next();
      CLURLSetDescriptor clDescr = clsToDescriptions.get(cl);
      // Reuse needs the same parent, type and URLs, as compared by CLURLSetDescriptor.equals.
      if (descr.equals(clDescr)) {
        // Return existing class loader
        logger.debug("Reuse class loader");
        toReturn = cl;
        break;
      } else if (Equaler.verifyArrayEquals(descr.locations, clDescr.locations) ) {
        // Will cleanup classloaders
        forceCleanup = descr.locations.length > 0;
        continue;
      }
    }
    
    if (toReturn == null) {
      // Make sure the classes from these jars will be reloaded
      if (forceCleanup) {
        logger.debug("Force cleanup");
        // Drops the iterator before the GC so it does not keep a map entry reachable.
        iter = null;
        
        // Collect all garbage
        GCUtil.runGC();
      }
      
      if (parent == null) {
        // A null parent becomes the system class loader. The descriptor was built with the
        // original null parent, so later lookups compare against null.
        parent = ClassLoader.getSystemClassLoader();
      }
      
      // Choose the type of the class loader to create.
      
      // Tests may force a plain URLClassLoader for DB class loaders.
      if (forceURLClassLoaderForDBFromTests
          && clType == DB_CL_TYPE) {
        // The map still records the requested DB type, so a later request with the same arguments
        // reuses this URLClassLoader.
        clType = URL_CL_TYPE;
      }
      
      // Creates a new class loader
      Class clClass = typeToClassLoaderClassMap.get(clType);
      if (clClass != null) {
        try {
          // The registered class must have a public (URL[], ClassLoader) constructor, or creation
          // fails and null is returned.
          Constructor constructor = clClass.getConstructor(new Class[] {URL[].class, ClassLoader.class});
          toReturn = (ClassLoader) constructor.newInstance(new Object[] {urlsToLoad, parent});
          
          // keep info about it.
          clsToDescriptions.put(toReturn, descr);
        } catch (Exception e) {
          // Any failure is logged and null is returned; the failed attempt is not recorded.
          logger.error("Could not create classloader of type " + clType + ": " + clClass, e);
        }
      } else {
        logger.error("Could not create classloader of type " + clType + ": " + clClass);
      }
      
      if (logger.isDebugEnabled()) {
        logger.debug("After:" + clsToDescriptions);
      } 
    }
    
    return toReturn;
  }


  /**
   * Register a class loader class for a type.<br>
   * The specified class should have a public constructor that takes an URL[] and a ClassLoader.
   * @param clType One of URL_CL_TYPE, DB_CL_TYPE or LATE_CL_TYPE.
   * @param clClass The new class
   */
  public void registerClassLoaderType(int clType, Class clClass) {
    // Not synchronized and it changes the shared map; register types before requests run on other
    // threads.
    typeToClassLoaderClassMap.put(clType, clClass);
  }



  /**
   * Map the id to the descriptor of the class loader.
   * @param cl
   * @param id The id of the class loader.
   */
  public synchronized void mapClassLoader(ClassLoader cl, String id) {
    CLURLSetDescriptor descr = clsToDescriptions.get(cl);
    // If the loader is unknown or already collected, the id maps to null, and getClassLoader later
    // reports it as garbage collected.
    classloaderIdToDescriptor.put(id, descr);
  }

  /**
   * Get the parent's class loader from its id.
   * @param parentClassLoaderId
   *        the id of the class loader
   * @return Parent's class loader
   */
  public synchronized ClassLoader getClassLoader(String parentClassLoaderId) {
    ClassLoader parentClassLoader = null;
    // ID to description
    CLURLSetDescriptor parentCLDescriptor = classloaderIdToDescriptor.get(parentClassLoaderId);
    if (parentCLDescriptor != null) {
      // Description to class loader
      Iterator<ClassLoader> iter = clsToDescriptions.keySet().iterator();
      while (iter.hasNext()) {
        ClassLoader loader = iter.next();
        CLURLSetDescriptor clurlSetDescriptor = clsToDescriptions.get(loader);
        // Matched by descriptor equality, not identity, so any live loader with the same parent,
        // type and URLs is returned.
        if (Equaler.verifyEquals(parentCLDescriptor, clurlSetDescriptor)) {
          parentClassLoader = loader;
          break;
        }
      }
      if (parentClassLoader == null) {
        logger.error("The requested class loader was probably garbage collected: "
            + parentClassLoaderId);
      }
    } else {
      logger.error("Unable to identify the parent class loader: "
          + parentClassLoaderId);
    }
    
    return parentClassLoader;
  }

  /**
   * @return the clsToDescriptions
   */
  public WeakHashMap<ClassLoader, CLURLSetDescriptor> getClsToDescriptions() {
    // Returns the live map itself; changes made by a caller affect the registry without holding
    // its lock.
    return clsToDescriptions;
  }

  /**
   * Force returning a plain URLClassLoader when a DB class loader is requested.
   * <p>This should be done only for tests.</p>
   */
  public static boolean forceURLClassLoaderForDBFromTests = false;
}
