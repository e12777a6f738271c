package ro.dalvetec.contentcompletion.xml;

import java.util.LinkedHashSet;
import java.util.Set;

import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Gives the prefixes of the namespaces written in a generated document: a namespace keeps the
 * prefix it got first; a new namespace gets the prefix it was used with, or that prefix with a
 * number when another namespace took it. The mappings are kept in a namespace mapping, from
 * which the declarations of the document are written.
 */
public class NamespaceMapper {

  /** The mappings given so far. */
  private final ProxyNamespaceMapping mapping;

  /**
   * @param mapping The mappings declared already; the new ones are added to it.
   */
  public NamespaceMapper(ProxyNamespaceMapping mapping) {
    this.mapping = mapping;
  }

  /**
   * @param namespace A namespace.
   * @param preferredPrefix The prefix it is used with, or <code>null</code>.
   * @return The prefix of the namespace in the generated document.
   */
  public String mapNamespace(String namespace, String preferredPrefix) {
    String ns = namespace != null ? namespace : "";
    String prefix = mapping.getPrefixForNamespace(ns);
    if (prefix == null) {
      String base = preferredPrefix != null && preferredPrefix.length() > 0 ? preferredPrefix : "ns";
      prefix = base;
      for (int i = 1; mapping.getNamespaceForPrefix(prefix) != null; i++) {
        prefix = base + i;
      }
      mapping.addMapping(prefix, ns);
    }
    return prefix;
  }

  /**
   * @return The prefixes mapped, each once, in the order they were given.
   */
  public Set<String> getPrefixes() {
    return new LinkedHashSet<String>(mapping.getProxies());
  }

  /**
   * @param prefix A prefix.
   * @return Its namespace, or <code>null</code>.
   */
  public String getNamespaceURI(String prefix) {
    return mapping.getNamespaceForPrefix(prefix);
  }
}
