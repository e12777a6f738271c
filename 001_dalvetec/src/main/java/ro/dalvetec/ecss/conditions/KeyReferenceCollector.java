package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The profiling context of a node: its element and attributes (a {@link ConditionContext}), and
 * the profiling attributes its document can use.
 */
public class KeyReferenceCollector implements KeyReferences {
  /** The DITA filtering attributes. */
  private static final String[] FILTER_ATTRIBUTES =
      {"audience", "platform", "product", "otherprops", "props", "deliveryTarget"};

  /** A specialization of "props" declared in the domains attribute: "a(props name)". */
  private static final Pattern PROPS_DOMAIN = Pattern.compile("a\\(props\\s+([^)\\s]+)\\)");

  /** The node. */
  private final AuthorNode authorNode;

  /**
   * Constructor.
   *
   * @param authorNode The node.
   */
  public KeyReferenceCollector(AuthorNode authorNode) {
    this.authorNode = authorNode;
  }

  /**
   * @return The profiling attributes the document of the node can use: the DITA filtering
   * attributes and the specializations of "props" that its root element declares in its
   * "domains" attribute.
   */
  public Set<String> collect() {
    Set<String> names = new LinkedHashSet<String>();
    for (String name : FILTER_ATTRIBUTES) {
      names.add(name);
    }
    String domains = getDomains();
    if (domains != null) {
      Matcher matcher = PROPS_DOMAIN.matcher(domains);
      while (matcher.find()) {
        names.add(matcher.group(1));
      }
    }
    return names;
  }

  /**
   * @return The profiling attributes the document of the node can use, as {@link #collect()}
   * gives them: the conditions a DITAVAL filter of the document acts on.
   */
  public Set<String> getKeyReferences() {
    return collect();
  }

  /**
   * @return The profiling attributes the document of the node declares through the "domains"
   * attribute of its root element, with the DITA filtering attributes, or <code>null</code> when
   * the root element declares no domains.
   */
  public Set<String> collectKeyScopes() {
    return getDomains() != null ? collect() : null;
  }

  /**
   * @return The value of the "domains" attribute of the root element of the node's document, or
   * <code>null</code>.
   */
  private String getDomains() {
    AuthorDocument document = authorNode.getOwnerDocument();
    AuthorElement root = document != null ? document.getRootElement() : null;
    AttrValue domains = root != null ? root.getAttribute("domains") : null;
    return domains != null ? domains.getValue() : null;
  }

  @Override
  public String getElementName() {
    return authorNode.getName();
  }

  @Override
  public Set<String> getAttributeNames() {
    Set<String> names = null;
    if (authorNode instanceof AuthorElement) {
      AuthorElement element = (AuthorElement) authorNode;
      names = new LinkedHashSet<String>();
      for (int i = 0; i < element.getAttributesCount(); i++) {
        names.add(element.getAttributeAtIndex(i));
      }
    }
    return names;
  }

  @Override
  public URL getUrl() {
    return authorNode.getXMLBaseURL();
  }

  @Override
  public boolean hasClassAttribute() {
    return authorNode instanceof AuthorElement && ((AuthorElement) authorNode).getAttribute("class") != null;
  }
}
