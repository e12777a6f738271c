/*
 * Builds and queries an Ant FileSet or ZipFileSet through reflection, using classes loaded from
 * the plugin class loader. The constructor creates the file set and attaches a new Ant Project.
 * The caller then sets the base directory and the include and exclude patterns, and finally calls
 * getIncludedFiles, which runs the Ant scan and returns the matching relative paths. If setup
 * fails, every later call does nothing and getIncludedFiles returns null.
 */
package ro.dalvetec.exml.editor.xmleditor.transform.dita.publishing.templates.export;

import java.io.File;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.classloader.ClassLoaderException;
import ro.dalvetec.exml.plugin.ClassLoaderProvider;

/**
 * Ant FileSet (using reflection).
 */
public class AntFileSet {

  private static final Logger LOGGER = LoggerFactory.getLogger(AntFileSet.class.getName());

  /**
   * Ant types are named as strings and loaded at runtime, so this class compiles without Ant on
   * the classpath.
   */
  private static final String ANT_PROJECT_CLASS = "org.apache.tools.ant.Project";

  private static final String ANT_FILESET_CLASS = "org.apache.tools.ant.types.FileSet";

  private static final String ANT_ZIPFILESET_CLASS = "org.apache.tools.ant.types.ZipFileSet";

  /**
   * Reflected method names. Each must match a public Ant method with the exact parameter types
   * used in the lookups below, or getMethod throws NoSuchMethodException, which the callers catch
   * and log.
   */
  private static final String SET_PROJECT_METHOD = "setProject";

  private static final String SET_DIR_METHOD = "setDir";

  private static final String SET_SRC_METHOD = "setSrc";

  private static final String SET_INCLUDES_METHOD = "setIncludes";
  
  private static final String SET_EXCLUDES_METHOD = "setExcludes";

  private static final String GET_DIRECTORY_SCANNER_METHOD = "getDirectoryScanner";

  private static final String GET_INCLUDED_FILES_METHOD = "getIncludedFiles";
  
  private ClassLoader classLoader = null;
  /**
   * Stays null when construction fails; every method checks fileSetClass and fileSet before any
   * reflective call.
   */
  private Class fileSetClass = null;
  private Object fileSet;
  /**
   * Selects both the file set class and which setter receives the base directory.
   */
  private boolean zipMode;

  /**
   * Constructor.
   * 
   * @param zipMode Specify if FileSet or ZipFileSet is used.
   */
  public AntFileSet(boolean zipMode) {
    this.zipMode = zipMode;
    try {
      classLoader = ClassLoaderProvider.getClassLoader();
      if (this.zipMode) {
        fileSetClass = classLoader.loadClass(ANT_ZIPFILESET_CLASS);
      } else {
        fileSetClass = classLoader.loadClass(ANT_FILESET_CLASS);
      }
      // Passing null arrays selects and calls the public no-argument constructor.
      fileSet = fileSetClass.getConstructor((Class[]) null).newInstance((Object[]) null);

      // A new Ant Project is created for each file set and attached through setProject before any
      // other setter runs.
      Class projectClass = classLoader.loadClass(ANT_PROJECT_CLASS);
      Object project = projectClass.getConstructor((Class[]) null).newInstance((Object[]) null);
      Method setProjectMethod = fileSetClass.getMethod(SET_PROJECT_METHOD, new Class[] { projectClass });
      setProjectMethod.setAccessible(true);

      setProjectMethod.invoke(fileSet, new Object[] { project });
    } catch (ReflectiveOperationException | ClassLoaderException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Could not init the ANT fileset. " + e, e);
      }
    }
  }

  /**
   * Set the base directory (or the source archive in zip mode).
   * 
   * @param dir The base directory.
   */
  public void setBaseDirectory(File dir) {
    if ((fileSetClass != null) && (fileSet != null)) {
      try {
        Method setDirMethod = null;
        // In zip mode the file is the source archive passed to setSrc; otherwise it is the root
        // directory passed to setDir.
        if (zipMode) {
          setDirMethod = fileSetClass.getMethod(SET_SRC_METHOD, new Class[] { File.class });
        } else {
          setDirMethod = fileSetClass.getMethod(SET_DIR_METHOD, new Class[] { File.class });
        }
        setDirMethod.setAccessible(true);

        setDirMethod.invoke(fileSet, new Object[] { dir });
      } catch (Exception e) {
        // ignore
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Cannot set the base directory " + e, e);
        }
      }
    }
  }

  /**
   * Set the included files pattern set.
   * 
   * @param includePatterns Comma separate list of include file patterns.
   */
  public void setIncludePatterns(String includePatterns) {
    if ((fileSetClass != null) && (fileSet != null)) {
      // A null pattern string is skipped, leaving whatever patterns the file set already has;
      // non-null text is passed to Ant unchanged.
      if (includePatterns != null) {
        try {
          Method setIncludesMethod = fileSetClass.getMethod(SET_INCLUDES_METHOD, new Class[] { String.class });
          setIncludesMethod.setAccessible(true);

          setIncludesMethod.invoke(fileSet, new Object[] { includePatterns });
        } catch (Exception e) {
          // ignore
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cannot set the include patterns directory " + e, e);
          }
        }
      }
    }
  }
 
  /**
   * Set the excluded files pattern set.
   * 
   * @param excludePatterns Comma separate list of exclude file patterns.
   */
  public void setExcludePatterns(String excludePatterns) {
    if ((fileSetClass != null) && (fileSet != null)) {
      // Same null handling as setIncludePatterns.
      if (excludePatterns != null) {
        try {
          Method setExcludesMethod = fileSetClass.getMethod(SET_EXCLUDES_METHOD, new Class[] { String.class });
          setExcludesMethod.setAccessible(true);

          setExcludesMethod.invoke(fileSet, new Object[] { excludePatterns });
        } catch (Exception e) {
          // ignore
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cannot set the exclude patterns directory " + e, e);
          }
        }
      }
    }
  }
  
  /**
   * Get the included files.
   * 
   * @return A list of resources paths relative to the base directory,
   * that were matched by the include and exclude patterns.
   */
  public String[] getIncludedFiles() {
    // Stays null when the file set was not created, the scanner is null or any step throws.
    // Callers can tell this apart from an empty array, which means nothing matched.
    String[] result = null;
    if ((fileSetClass != null) && (fileSet != null)) {
      try {
        // The scan runs here, so the base directory and patterns must be set before this call.
        Method getDirectoryScannerMethod = fileSetClass.getMethod(GET_DIRECTORY_SCANNER_METHOD, new Class[] {});
        getDirectoryScannerMethod.setAccessible(true);

        Object directoryScanner = getDirectoryScannerMethod.invoke(fileSet, new Object[] {});

        if (directoryScanner != null) {
          // The method is looked up on the scanner's runtime class, so it works for whichever
          // scanner type the file set or zip file set returns.
          Method getIncludedFilesMethod = directoryScanner.getClass().getMethod(GET_INCLUDED_FILES_METHOD, new Class[] {});
          getIncludedFilesMethod.setAccessible(true);

          result = (String[]) getIncludedFilesMethod.invoke(directoryScanner, new Object[] {});
        }
      } catch (Exception e) {
        // ignore
        if (LOGGER.isDebugEnabled()) {
          LOGGER.debug("Cannot set the exclude patterns directory " + e, e);
        }
      }
    }
    return result;
  }
}
