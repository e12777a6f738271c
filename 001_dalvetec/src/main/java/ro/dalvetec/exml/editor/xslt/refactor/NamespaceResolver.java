package ro.dalvetec.exml.editor.xslt.refactor;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Helps resolve the namespace from a prefix in a source document.
 */
public interface NamespaceResolver {

  /**
   * Values for ResolvedNamespace.kind.
   */
  int KIND_NONE = 0;
  int KIND_PREFIX = 1;
  int KIND_URI = 2;

  /**
   * Resolve a namespace prefix or URI to a URI.
   * 
   * @param hrefs The hrefs.
   * @param cursor The cursor.
   * @param nameToUriOrPrefix The prefix or URI.
   * @param mappings The mappings.
   * 
   * @return The namespace.
   */
  ResolvedNamespace resolveNamespace(String[] hrefs, String cursor, String nameToUriOrPrefix,
      ProxyNamespaceMapping mappings);

  /**
   * Set the default URI.
   * 
   * @param uri The default URI to set.
   **/
  void setDefaultUri(String uri);

  /**
   * Immutable pair: the resolved URI and one of the KIND_ constants.
   */
  public class ResolvedNamespace {

    public final String uri;
    public final int kind;

    public ResolvedNamespace(String uri, int kind) {
      this.uri = uri;
      this.kind = kind;
    }
  }
}
