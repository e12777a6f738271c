package ro.dalvetec.basic.classloader;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The context class loader of the application threads: classes and resources are searched in the
 * application class loader (its parent) first, then in the class loader that started the
 * application, so that libraries which look classes up through the context class loader find the
 * ones of the launcher too.
 */
public class ContextFinder extends ClassLoader {

  static {
    ClassLoader.registerAsParallelCapable();
  }

  /** The class loader searched when the parent does not have the class. */
  private final ClassLoader fallback;

  /**
   * Constructor (the only public one: the launcher creates it by reflection).
   *
   * @param parent The application class loader.
   * @param fallback The class loader that started the application, may be <code>null</code>.
   */
  public ContextFinder(ClassLoader parent, ClassLoader fallback) {
    super(parent);
    this.fallback = fallback;
  }

  @Override
  protected Class<?> findClass(String name) throws ClassNotFoundException {
    if (fallback != null && fallback != getParent()) {
      return fallback.loadClass(name);
    }
    throw new ClassNotFoundException(name);
  }

  @Override
  protected URL findResource(String name) {
    if (fallback != null && fallback != getParent()) {
      return fallback.getResource(name);
    }
    return null;
  }

  @Override
  protected Enumeration<URL> findResources(String name) throws IOException {
    if (fallback != null && fallback != getParent()) {
      // The parent's resources come first (ClassLoader.getResources); these are appended
      // without the ones the parent already found.
      Set<URL> parentUrls = new LinkedHashSet<>();
      ClassLoader parent = getParent();
      if (parent != null) {
        Enumeration<URL> fromParent = parent.getResources(name);
        while (fromParent.hasMoreElements()) {
          parentUrls.add(fromParent.nextElement());
        }
      }
      Set<URL> own = new LinkedHashSet<>();
      Enumeration<URL> fromFallback = fallback.getResources(name);
      while (fromFallback.hasMoreElements()) {
        URL url = fromFallback.nextElement();
        if (!parentUrls.contains(url)) {
          own.add(url);
        }
      }
      return java.util.Collections.enumeration(own);
    }
    return java.util.Collections.emptyEnumeration();
  }
}
