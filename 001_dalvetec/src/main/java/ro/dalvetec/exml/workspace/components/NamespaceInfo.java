package ro.dalvetec.exml.workspace.components;

import ro.dalvetec.exml.workspace.api.componentscollector.INamespaceInfo;

/**
 * Namespace prefix & uri.
 */
public class NamespaceInfo implements INamespaceInfo{
  
  /**
   * The namespace uri.
   */
  private String uri;
  
  /**
   * The prefix.
   */
  private String prefix;
  
  /**
   * Constructor.
   * 
   * @param prefix The prefix.
   * @param uri The namespace uri.
   */
  public NamespaceInfo(String prefix, String uri) {
    this.prefix = prefix;
    this.uri = uri;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.INamespaceInfo#getPrefix()
   */
  @Override
  public String getPrefix() {
    return prefix;
  }

  /**
   * @see ro.dalvetec.exml.workspace.api.componentscollector.INamespaceInfo#getURI()
   */
  @Override
  public String getURI() {
    return uri;
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Used by toNamespaceInfos through List.contains to drop duplicates. Requires a non-null
    // prefix and uri on this instance.
    if (obj instanceof NamespaceInfo) {
      NamespaceInfo ns2 = (NamespaceInfo) obj;
      return prefix.equals(ns2.prefix) && uri.equals(ns2.uri);
    }
    return false;
  }
  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Both parts are quoted, for example prefix "xs" and uri "urn:a" give "xs":"urn:a".
    return "\"" + prefix + "\":\"" + uri + "\"";
  }
  
  
}
