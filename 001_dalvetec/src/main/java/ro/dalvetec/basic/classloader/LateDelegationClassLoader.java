package ro.dalvetec.basic.classloader;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Class loader that delegate the parent loader at the end of the class loading process. Some classes are delegated immediately, the others are
 * first attempted to load by this class loader, then if not succeeded they are delegated.<p> This {@link URLClassLoader} extension
 * searches first the class in its repository and if not found then in the parent loader.
 * <p> <strong>Note:</strong> For simplicity the JUnit is also 'delegated' first.<p> The logging classes are
 * delegated first (and only) when
 * explicitly requested on the {@link LateDelegationClassLoader#LateDelegationClassLoader(URL[], boolean) constructor}.
 * <p>
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class LateDelegationClassLoader extends URLClassLoader {


  /**
   * The default constructor. Will call {@link LateDelegationClassLoader#LateDelegationClassLoader(URL[], boolean)} with true.
   *
   * @param urls The repositories locations.
   */
  public LateDelegationClassLoader(URL[] urls) {
    // The logging classes (logback, slf4j) are delegated to the parent first unless the other
    // constructor is used with false.
    this(urls, true);
  }

  /**
   * Constructor with parent class loader.
   *
   * @param urls The repositories locations.
   * @param parent The parent class loader.
   */
  public LateDelegationClassLoader(URL[] urls, ClassLoader parent) {
    // This constructor leaves shouldDelegateLoggingToParent at its field default of true.
    super(urls, parent);
  }

  /**
   * The constructor.
   *
   * @param urls                        The repositories.
   * @param shouldDelegateLoggingToParent Whether or not the Logger classes should be
   *                                    delegated first. If the parent
   *                                    classloader knows how to initialize the logging classes it is better to let it do this.
   */
  public LateDelegationClassLoader(URL[] urls, boolean shouldDelegateLoggingToParent) {
    super(urls);
    this.shouldDelegateLoggingToParent = shouldDelegateLoggingToParent;
  }

  /**
   * Obtain the resource from URLs.
   * First the URLs are searched, if empty then the parent is delegated.
   *
   * @param name The resource name.
   */
  public URL getResource(final String name) {
    // The lookup runs with this loader's own permissions, so a caller with fewer rights can still
    // read from the local URLs.
    return AccessController.doPrivileged(new PrivilegedAction<URL>() {
      public URL run() {
        // Look in the my URLs first:
        URL url = findResource(name);
        if (url == null) {
          // Not found then delegate the parent:
          url = LateDelegationClassLoader.super.getResource(name);
        }
        return url;
      }
    });
  }

  /**
   * Loads a class. If the class was not loaded yet and is not delegated the
   * local URL repository
   * is first searched.
   *
   * @param className The class name.
   * @param resolve The resolve mode.
   * @return The class.
   * @exception ClassNotFoundException Thrown if not loaded.
   */
  protected synchronized Class loadClass(String className, boolean resolve) throws ClassNotFoundException {
    // A class defined once by this loader must be returned as is; defining it again with findClass
    // would throw a LinkageError.
    Class clazz = findLoadedClass(className);
    if (clazz == null) {
      // Not already loaded.
      if (delegateToParent(className)) {
        // Delegate the parent:
        clazz = super.loadClass(className, false);
      } else {
        // Child-first order: a class in the local URLs hides any class of the same name in the
        // parent. That is why the JDK and shared API packages are delegated before this point.
        try {
          // First search my URLs
          clazz = findClass(className);
        } catch (ClassNotFoundException ex) {
          // Not found, delegate the parent:
          clazz = super.loadClass(className, false);
        }
      }
    }
    // Classes from both branches are loaded with resolve false and linked here only once, when the
    // caller asks for it.
    if (resolve) {
      resolveClass(clazz);
    }
    return clazz;
  }

  /**
   * Add an URL to the extension class loader URLs repository.<p>
   * The URLs added in this method will be searched if it is represented a JAR.
   *
   * @param url The URL to JAR or to a location of the repository.
   */
  public void addURL(URL url) {
    // Ignore the case when the URL was already added.
    if (!addedExtensionURLs.contains(url)) {
      // The set makes a repeated add a no-op, so a URL is never added twice to the search path.
      addedExtensionURLs.add(url);
      super.addURL(url);
    }
  }

  /**
   * Adds an URL crating it as priority to be searched first.
   *
   * @param url The URL location.
   */
  public void addPriorityURL(URL url) {
    try {
      if (!addedExtensionURLs.contains(url)) {
        // The "ucp" field is declared on URLClassLoader, whatever the runtime subclass is.
        Class superclass = URLClassLoader.class;
        Field ucpFld = superclass.getDeclaredField("ucp");
        ucpFld.setAccessible(true);
        Object ucp = ucpFld.get(this);
        Method getLoader = ucp.getClass().getDeclaredMethod("getLoader", new Class[] {URL.class});
        getLoader.setAccessible(true);
        Field loadersFld = ucp.getClass().getDeclaredField("loaders");
        loadersFld.setAccessible(true);
        Object loaders = loadersFld.get(ucp);
        Field lmapFld = ucp.getClass().getDeclaredField("lmap");
        lmapFld.setAccessible(true);
        Object lmap = lmapFld.get(ucp);
        Field pathFld = ucp.getClass().getDeclaredField("path");
        pathFld.setAccessible(true);
        Object path = pathFld.get(ucp);

        // The loader is put at index 0 of both the loader list and the path, and is registered in
        // the map under its URL. All three must be updated together or lookups stop agreeing with
        // the path.
        Object loader = getLoader.invoke(ucp, new Object[] {url});
        loaders.getClass().getMethod("add", new Class[] {Integer.TYPE, Object.class}).invoke(loaders, new Object[] {Integer.valueOf(0), loader});
        lmap.getClass().getMethod("put", new Class[] {Object.class, Object.class}).invoke(lmap, new Object[] {url, loader});
        path.getClass().getMethod("add", new Class[] {Integer.TYPE, Object.class}).invoke(path, new Object[] {Integer.valueOf(0), url});

        // The URL is recorded only after all three insertions succeed. After a partial failure,
        // addURL in the catch block still adds it at the end of the search path.
        addedExtensionURLs.add(url);
      }
    } catch (Throwable ex) {
      // Any reflective failure, such as missing fields or access denied by the module system,
      // reduces the priority add to a normal addURL that searches last.
      ex.printStackTrace();
      addURL(url);
    }

  }

  /**
   * The added (though addURL) extension URLs.
   */
  private Set addedExtensionURLs = new HashSet(1);

  /**
   * Whether or not the logger classes should be delegated first.
   */
  private boolean shouldDelegateLoggingToParent = true;

  /**
   * Checks if the class must be delegated immediately without checking this CL repositories. <p> Some JDK and
   * known third party classes and interfaces must be delegated to another class loader.
   *
   * @param className The class name.
   * @return <code>true</code> if the class must be delegated to the parent.
   */
  protected boolean delegateToParent(String className) {
    // The same class.
    if (className.equals(this.getClass().getName())) {
      // Delegated so that the class seen from inside this loader is the same one that created the
      // loader, not a second copy loaded from the URLs.
      return true;
    }

    // The jdk
    if (className.startsWith("java.") ||
        className.startsWith("javax.swing.") ||
        className.startsWith("org.w3c.dom.") ||
        className.startsWith("javax.xml.datatype.") ||
        className.startsWith("javax.xml.parsers.") ||
        className.startsWith("javax.xml.transform.") ||
        className.startsWith("javax.xml.validation.") ||
        className.startsWith("javax.xml.namespace.") ||
        className.startsWith("org.xml.sax.") ||
        className.startsWith("javax.xml.stream.") ||
        className.startsWith("org.junit.")) {
      // These APIs must come from one loader only. A local copy would be a different class from
      // the parent's, and casts between the two would fail.
      return true;
    }

    // Logging classes to be delegated if explicitly requested
    if (shouldDelegateLoggingToParent && (className.startsWith("ch.qos.logback") || className.startsWith("org.slf4j"))) {
      // Prefix checks without a trailing dot: "org.slf4jx.Foo" is delegated as well.
      return true;
    }

    return false;
  }

  /* (non-Javadoc)
   * @see java.security.SecureClassLoader#getPermissions(java.security.CodeSource)
   */
  protected PermissionCollection getPermissions(CodeSource codeSource) {
    // Every class loaded from these URLs gets AllPermission, whatever its code source.
    Permissions perms = new Permissions();
    perms.add(new AllPermission());
    return perms;
  }

  /**
   * Local resources come first, then the parent's, with duplicates dropped. With no local match
   * the parent's enumeration is returned unchanged.
   */
  public Enumeration<URL> getResources(String resourceName) throws IOException {
    Enumeration<URL> myResources = findResources(resourceName);
    Enumeration<URL> superResources = super.getResources(resourceName);

    if (myResources != null && myResources.hasMoreElements()) {
      LinkedHashSet<URL> resources = new LinkedHashSet<URL>();
      while (myResources.hasMoreElements()) {
        // Add resources from this loader
        resources.add(myResources.nextElement());
      }

      // Add resources provided by super classloader without duplicates
      if (superResources != null) {
        while (superResources.hasMoreElements()) {
          URL url = superResources.nextElement();
          if (!resources.contains(url)) {
            // Add only if similar URL was not already added
            resources.add(url);
          }
        }
      }

      // The LinkedHashSet keeps the first-seen order, so local URLs stay ahead of the parent's.
      return new Vector<URL>(resources).elements();

    } else {
      // No resources found at this loader level, consider the super.
      return superResources;
    }
  }

}
