package ro.dalvetec.componentscollector.xproc;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ro.dalvetec.componentscollector.ResourceComponents;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * XProc document.
 * 
 */
public class XProcDocument implements ResourceComponents<XProcComponent, ImportLink> {

  /**
   * Contained components.
   */
  private List<XProcComponent> components;

  /**
   * Includes/imports.
   */
  private List<ImportLink> imports;
  
  /**
   * Last modification date.
   */
  private long lastModified;

  /**
   * System URL.
   */
  private URL url;
  
  /**
   * XProc version.
   */
  private String version;
  
  /** Sources the components were collected from. */
  private final ArrayList<String> names = new ArrayList<String>();
  
  /**
   * Namespace mapping of the root element.
   */
  private ProxyNamespaceMapping namespaceMapping = null;
  
  /**
   * Constructor.
   * 
   * @param url URL.
   */
  public XProcDocument(URL url) {
    this.url = url;
  }
  
  /**
   * @return the namespace mapping.
   */
  public ProxyNamespaceMapping getNamespaceMapping() {
    return namespaceMapping;
  }
  
  /**
   * Sets the namespace mapping from the located at the start of the document.
   * 
   * @param namespaceMapping The namespace to set.
   */
  public void setNamespaceMapping(ProxyNamespaceMapping namespaceMapping){
    // Keeps a clone of the parser's mapping, which keeps changing as prefix scopes open and close.
    // A null argument throws.
    this.namespaceMapping = (ProxyNamespaceMapping) namespaceMapping.clone();
  }
  
  /**
   * @return the components
   */
  @Override
  public List<XProcComponent> getComponents() {
    // The list is created on the first add. Until then an immutable empty list is returned, so
    // callers must not add to the result.
    return components != null ? components : Collections.emptyList();
  }

  /**
   * @return the imports
   */
  @Override
  public List<ImportLink> getDirectives() {
    // Null imports, also after setImports(null), show as an immutable empty list.
    return imports != null ? imports : Collections.emptyList();
  }

  /**
   * @return the lastModified
   */
  @Override
  public long getLastModified() {
    return lastModified;
  }

  /**
   * @return the url
   */
  @Override
  public URL getUrl() {
    return url;
  }

  /**
   * @return the version
   */
  public String getVersion() {
    return version;
  }
  
  /**
   * @param imports the imports to set
   */
  public void setImports(List<ImportLink> imports) {
    // The given list is stored as is and later addImportedUrl calls append to it.
    this.imports = imports;
  }
  
  /**
   * @param version the version to set
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(super.toString());
    sb.append('\n').append("URL: " + url);
    // Prints "null" when no component was added.
    sb.append('\n').append("Components: " + components);
    return sb.toString();
  }

  /**
   * @param lastModified the lastModified to set
   */
  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }
  
  /**
   * Adds a component.
   * 
   * @param component The component to add.
   */
  public void addComponent(XProcComponent component) {
    // Created lazily so documents without components hold no list.
    if (components == null) {
      components = new ArrayList<XProcComponent>();
    }
    components.add(component);
  }

  /**
   * Adds an import.
   * 
   * @param xTypeName The import to add.
   */
  public void addImportedUrl(ImportLink xTypeName) {
    if (imports == null) {
      imports = new ArrayList<ImportLink>();
    }
    imports.add(xTypeName);
  }

  @Override
  public void addCollectedFrom(String key) {
    // Every call appends, so a repeated key is kept twice.
    this.names.add(key);
  }

  @Override
  public List<String> getCollectedFrom() {
    // Returns the internal list itself; changes by callers show up here.
    return this.names;
  }
}
