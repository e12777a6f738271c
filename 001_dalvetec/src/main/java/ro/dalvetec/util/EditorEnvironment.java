package ro.dalvetec.util;

/**
 * Prepares the Java environment the editor runs in: the XML parser and transformer factories
 * the JAXP lookups give, unless the user already chose others with the system properties.
 */
public final class EditorEnvironment {

  /**
   * <code>true</code> once initialized.
   */
  private static boolean initialized;

  /**
   * No instances.
   */
  private EditorEnvironment() {
  }

  /**
   * Sets the JAXP factories: Xerces for SAX and DOM, Saxon for XSLT. Runs once.
   */
  public static synchronized void initialize() {
    if (initialized) {
      return;
    }
    initialized = true;
    setIfAbsent("javax.xml.parsers.SAXParserFactory", "org.apache.xerces.jaxp.SAXParserFactoryImpl");
    setIfAbsent("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
    setIfAbsent("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
  }

  /**
   * @param property A system property.
   * @param value Its value, set only if the property is not set.
   */
  private static void setIfAbsent(String property, String value) {
    if (System.getProperty(property) == null) {
      System.setProperty(property, value);
    }
  }
}
