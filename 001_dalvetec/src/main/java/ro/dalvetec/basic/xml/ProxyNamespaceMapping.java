package ro.dalvetec.basic.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Prefixes and namespaces are parallel lists. Later entries shadow earlier ones with the same
 * prefix, and every lookup walks from the end.
 */
@SkipObfuscate(
  classes = SkipLevel.NOT_SPECIFIED,
  fields  = SkipLevel.NOT_SPECIFIED,
  methods = SkipLevel.PUBLIC)
public class ProxyNamespaceMapping implements Cloneable {
  /** 
   * Logger for logging. 
   */
  private static Logger logger = LoggerFactory.getLogger(ProxyNamespaceMapping.class.getName());
  
  /**
   * List of namespace proxies (prefixes) stored as String.
   * Ordered in the same manner as the corresponding List of namespaces.
   */
  protected List<String> prefixes = new ArrayList<String>(2);

  /**
   * List of namespace URIs stored as Strings.
   * Ordered in the same manner as the corresponding list of prefixes.
   */
  protected List<String> namespaces = new ArrayList<String>(2);

  /**
   * Construct a new ProxyNamespaceMapping for the given node.
   *
   * @param node org.w3c.dom.Node instance for which a mapping is required.
   */
  public ProxyNamespaceMapping(Node node) {
    update(node);
  }

  /**
   * Construct a new ProxyNamespaceMapping for an empty mapping.
   */
  public ProxyNamespaceMapping() {
    // The empty mapping still binds the default prefix to "", so default lookups resolve.
    addMapping("", "");
  }
  
  /**
   * Create proxy namespace mapping from provided prefixes and namespaces.
   * 
   * @param prefixies The prefixes.
   * @param namespaces The namespaces.
   */
  protected ProxyNamespaceMapping(List<String> prefixies, List<String> namespaces) {
    // Both lists are copied, so later changes to either instance do not affect the other.
    this.prefixes.addAll(prefixies);
    this.namespaces.addAll(namespaces);
  }

  /**
   * Analyse the given node and extract its namespace information.
   * Use this method if you have a single Proxy mapping to handle
   * multiple nodes.
   *
   * @param node org.w3c.dom.Node instance for which a mapping is required.
   */
  public void update(Node node) {
    prefixes.clear();
    namespaces.clear();

    int len;

    // Walks from the node up to the root, pushing each declaration to the front, so ancestors'
    // declarations come before nearer ones and lookups from the end find the nearest.
    for (Node pn = node; pn != null;) {
      if ((pn.getNodeType() == Node.ELEMENT_NODE) && (pn.hasAttributes())) {
        NamedNodeMap attrs = pn.getAttributes();

        if (attrs != null) {
          len = attrs.getLength();

          for (int i = 0; i < len; ++i) {
            Attr attr = (Attr) attrs.item(i);
            String name = attr.getNodeName();

            if (name.startsWith("xmlns")) {
              String prefix;

              // The exact name "xmlns" declares the default namespace.
              if (name.length() == 5) {
                // No prefix name (note that we include the 'x', so
                // the string is five chars instead of six).
                prefix = "";
              } else {
                prefix = name.substring(6);    // 6="xmlns:".length
              }

              prefixes.add(0, prefix); // push on front
              namespaces.add(0, attr.getValue());
            }
          }
        }
      }

      pn = pn.getParentNode();
    }


    // Keep namespace mapping consistent by making sure that the default
    // namespace is "" by default.
    prefixes.add(0, "");
    namespaces.add(0, "");
  }


  /**
   * Manually add a mapping for the ProxyNamespaceMapping object.
   *
   * @param proxy Namespace proxy string.
   * @param namespace Namespace strings.
   */
  public void addMapping(String proxy, String namespace) {
    if(logger.isDebugEnabled()){
      logger.debug("Add proxy namespace mapping: '" + proxy + "' - '" + namespace + "'");
    }
    if (proxy == null)
      throw new IllegalArgumentException("Proxy cannot be null");

    if (namespace == null)
      throw new IllegalArgumentException("Namespace cannot be null");

    // Appending makes this mapping shadow any earlier one for the same prefix.
    prefixes.add(proxy);
    namespaces.add(namespace);
  }
  
  /**
   * Get the namespace associated with a prefix in an attribute name.
   *
   * @param prefix Namespace prefix.
   * @return The corresponding namespace URI string or null if not found.
   */
  public String getNamespaceForAttributePrefix(String prefix) {
    // Unprefixed attributes are in no namespace, so the default namespace is deliberately not
    // applied.
    if(prefix == null || "".equals(prefix)){
      return "";
    } 
    return getNamespaceForPrefix(prefix);
  }

  /**
   * Get the namespace associated with a prefix.
   *
   * @param prefix Namespace prefix.
   * @return The corresponding namespace URI string or null if not found.
   */
  public String getNamespaceForPrefix(String prefix) {
    // Null is treated as the default prefix.
    if (prefix == null)
      prefix = "";

    // Short-cut the XML and XMLNS prefixes,
    // implicitly defined by the XML Namespace Spec.
    if ("xml".equals(prefix))
      return "http://www.w3.org/XML/1998/namespace";
    else if ("xmlns".equals(prefix))
      return "http://www.w3.org/2000/xmlns/";

    int len = prefixes.size();
    String namespace = null;

    // Walk backward, finding last match (most recent decl).
    for (int i = len - 1; i >= 0; --i) {
      if (prefixes.get(i).equals(prefix)) {
        namespace = namespaces.get(i);
        break;
      }
    }

    return namespace;
  }
  
  /**
   * Get all the prefixes for a given namespace.
   *
   * @param namespace Namespace URI.
   * @return Namespace proxies corresponding to the given namespace URI
   * or an empty array if none is found.
   */
  public String[] getPrefixesForNamespace(String namespace) {
    return getPrefixesForNamespace(namespace, true);
  }
  
  /**
   * Get the prefix for a namespace. The default prefix may be returned.
   * TODO The method if called with an empty string should return and empty string probably.
   * @param namespace Namespace URI.
   * @return Namespace proxy corresponding to the given namespace URI
   * or null if not found.
   */
  public String getPrefixForNamespace(String namespace) {
    return getPrefixForNamespace(namespace, true);
  }
  
  /**
   * Get the prefix for an attribute's namespace. The default prefix is never returned.
   * TODO The method if called with an empty string should return and empty string probably.
   * @param namespace Namespace URI.
   * @return Namespace proxy corresponding to the given namespace attribute URI
   * or null if not found.
   */
  public String getPrefixForAttributeNamespace(String namespace) {
    return getPrefixForNamespace(namespace, false);
  }
  
  /**
   * Get the prefix for a given namespace.
   *
   * @param namespace Namespace URI.
   * @param allowDefault If true will return the default namespace if found.
   * @return Namespace proxy corresponding to the given namespace URI
   * or null if not found.
   */
  protected final String getPrefixForNamespace(String namespace, boolean allowDefault) {
    if (namespace == null)
      namespace = "";

    // Short-cut the XML and XMLNS namespaces.
    if ("http://www.w3.org/XML/1998/namespace".equals(namespace))
      return "xml";
    else if ("http://www.w3.org/2000/xmlns/".equals(namespace))
      return "xmlns";

    int len = prefixes.size();
    String proxy = null;

    // Walk backward, finding last match (most recent decl).
    for (int i = len - 1; i >= 0; i--) {
      if (namespaces.get(i).equals(namespace)) {
        proxy = prefixes.get(i);
        // A match counts only if its prefix is not rebound later. For example, with [a→X, a→Y],
        // looking for X finds index 0, but lastIndexOf("a") is 1, so the result is null.
        int j = prefixes.lastIndexOf(proxy);

        // When allowDefault is false the "" prefix is skipped, since attributes cannot use the
        // default namespace.
        if ((j == i)&&(allowDefault||(proxy != null && !"".equals(proxy)))) { // No later namespace, found match.
            return proxy;
        } else { // A later mapping shadows this prefix or the default prefix is not allowed.
            proxy = null;
        }
      }
    } // for

    return proxy;
  }
  
  /**
   * Get the prefixes for a given namespace.
   * Find all prefixes for a given namespace.
   *
   * @param namespace Namespace URI.
   * @param allowDefault If true will return the default namespace if found.
   * @return Namespace prefixes corresponding to the given namespace URI or a zero-length array if not found.
   */
  protected final String[] getPrefixesForNamespace(String namespace, boolean allowDefault) {
    if (namespace == null) {
      namespace = "";
    }
    // Short-cut the XML namespace.
    if ("http://www.w3.org/XML/1998/namespace".equals(namespace)) {
      return new String[]{"xml"};
    }

    List<String> prefixes4Namespace = new ArrayList<String>();
    int len = prefixes.size();
    String proxy = null;

    // Walk backward, find all matches
    for (int i = len - 1; i >= 0; i--) {
      if (namespaces.get(i).equals(namespace)) {
        proxy = prefixes.get(i);
        if (allowDefault||(proxy != null && !"".equals(proxy))) {
          prefixes4Namespace.add(proxy);
        }
        proxy = null;
      }
    }

    return prefixes4Namespace.toArray(new String[0]);
  }

  /**
   * Remove the most recent namespace mapping for a given prefix.
   *
   * @param proxy Namespace proxy to remove.
   */
  public void removeByPrefix(String proxy) {
    int len = prefixes.size();

    // Walk backward, stop at the first match
    for (int i = len - 1; i >= 0; --i) {
      // Only the most recent mapping is removed, so an earlier binding of the same prefix becomes
      // visible again.
      if (prefixes.get(i).equals(proxy)) {
        prefixes.remove(i);
        namespaces.remove(i);

        break;
      }
    }
  }

  /**
   * Remove the most recent namespace mapping for a given namespace.
   *
   * @param namespace Namespace URI to remove corresponding proxy mappings.
   */
  public void removeByNamespace(String namespace) {
    int len = prefixes.size();

    // Walk backward, stop at the first match
    for (int i = len - 1; i >= 0; --i) {
      if (namespaces.get(i).equals(namespace)) {
        prefixes.remove(i);
        namespaces.remove(i);

        break;
      }
    }
  }

  /**
   * Remove all the namespace mappings.
   */
  public void clear() {
    namespaces.clear();
    prefixes.clear();
    // The base default mapping is restored so lookups keep working after a clear.
    addMapping("", ""); // always there... (or at least can't shadow higher mapping
  }

  /**
   * Get string representation.
   *
   * @return The string representation.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();

    // The hash code tells instances apart in logs.
    buf.append(this.hashCode());
    for(Iterator<String> iter = prefixes.iterator(), iter2 = namespaces.iterator();iter.hasNext() && iter2.hasNext();){
      String item = iter.next();
      String item2 = iter2.next();
      buf.append("'" + item + "'-'" + item2 + "',  ");
    }

    return buf.toString();
  }

  /**
   * Removes last mapping from the prefix-namespace collection.
   */
  public void removeLastMapping() {
    // Removes the most recently added pair, including the base "" pair if it is the only one left.
    // It throws on empty lists.
    namespaces.remove(namespaces.size() - 1);
    prefixes.remove(prefixes.size() - 1);
  }

  /**
   * Get the list of mapped namespaces.
   *
   * @return a Set<String> of namespaces. May be empty but never null.
   */
  public Set<String> getNamespaces() {
    // Use LinkedHashSet so that we preserve insertion order
    Set<String> set = new LinkedHashSet<String>();
    set.addAll(namespaces);
    // Remove "" if present
    set.remove("");

    return set;
  }

  /**
   * Make a copy of the object.
   *
   * @return An Object clone of the mapping object.
   */
  @Override
  public Object clone() {
    // Built through the constructor rather than super.clone, so the result is always the base
    // class with copied lists.
    return new ProxyNamespaceMapping(prefixes, namespaces);
  }
  
  /**
   * Get the proxies managed by this object.
   *
   * @return prefixes.
   */
  public java.util.List<String> getProxies() {
    // This is the live list, so any change to it must be matched in the namespaces list.
    return prefixes;
  }

  /**
   * Get the equivalent ProxyNamespaceMapping that is applicable to a
   * given node.
   *
   * @param prefixNamespaceMapping The ProxyNamespaceMapping instance to
   *                               be compared against.
   * @return The ProxyNamespaceMapping between the current object and the
   *         other object given as argument.
   */
  public <T extends ProxyNamespaceMapping> T getMappingsFromAncestor(ProxyNamespaceMapping prefixNamespaceMapping) {
    @SuppressWarnings("unchecked")
    final T diff = (T)createProxyNamespaceMapping();
    diff.namespaces.clear();
    diff.prefixes.clear();

    // The TreeSet removes duplicate prefixes and yields the diff in sorted prefix order.
    Set<String> proxiesSet = new TreeSet<String>();
    proxiesSet.addAll(prefixes);
    for(Iterator<String> i = proxiesSet.iterator(); i.hasNext();){
      final String proxy = i.next();
      final String ns1 = getNamespaceForPrefix(proxy); 
      final String ns2 = prefixNamespaceMapping.getNamespaceForPrefix(proxy); 
      // ns1 is never null, because every proxy comes from this mapping's own list, so addMapping
      // will not reject it.
      final boolean namespacesAreEqual = ((ns1 == null) && (ns2 == null)) || 
                                          ((ns1 != null) && (ns2 != null) && (ns1.equals(ns2))); 
      if (!namespacesAreEqual) {
        diff.addMapping(proxy, ns1);
      }
    }

    return diff;
  }
  
  /**
   * Creates an instance of ProxyNamespaceMapping.
   * 
   * @return an instance of ProxyNamespaceMapping.
   */
  protected ProxyNamespaceMapping createProxyNamespaceMapping() {
    return new ProxyNamespaceMapping();
  }
  
  /**
   * Updates the prefix for an already existing namespace,
   * 
   * @param namespace the existing namespace
   * @param newPrefix the new prefix to be mapped to the namespace.
   */
  public void updateNamespaceProxyMapping(String namespace, String newPrefix) {
    // Only the most recent mapping of the namespace is replaced, and the new prefix is appended so
    // it takes precedence.
    if (namespaces.contains(namespace)) {
      removeByNamespace(namespace);
      addMapping(newPrefix, namespace);
    }
  }
}
