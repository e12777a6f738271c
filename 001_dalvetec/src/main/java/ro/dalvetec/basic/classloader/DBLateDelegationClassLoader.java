package ro.dalvetec.basic.classloader;

import java.net.URL;

/**
 * A classloader that first tries to load the classes itself, but 
 * delegates some classes to the parent.<br>
 * This should be used only for SQL databases drivers.
 *
 */
public class DBLateDelegationClassLoader extends LateDelegationClassLoader {

  /**
   * @see ro.dalvetec.basic.classloader.LateDelegationClassLoader#LateDelegationClassLoader(java.net.URL[], java.lang.ClassLoader)
   */
  public DBLateDelegationClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }
  
  /**
   * Check if the class should be delegated to the parent.
   * @param name The name of the class.
   * @return <code>true</code> to delegate to parent.
   */
  protected boolean delegateToParent(final String name) {
    // Classes in these packages are always loaded by the parent, so the driver and the application
    // share one copy and their types stay compatible.
    return name.startsWith("org.xml.sax")
        || name.startsWith("javax.xml")
        || name.startsWith("javax.activation")
        || name.startsWith("org.apache.logging.log4j")
        ||
        // call the super implementation
        super.delegateToParent(name);
  }
}
