package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import java.util.Map;

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.ElementSelector;

/**
 * Matches elements by namespace and local name; a <code>null</code> name matches any element.
 */
public class ElementSelectorImpl extends AbstractLocalizableSelector implements ElementSelector {

  /**
   * The namespace URI, or <code>null</code> for any.
   */
  private final String namespaceURI;

  /**
   * The local name, or <code>null</code> for any.
   */
  private final String localName;

  /**
   * Constructor.
   *
   * @param namespaceURI The namespace URI, or <code>null</code> for any.
   * @param localName The local name, or <code>null</code> for any.
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  public ElementSelectorImpl(String namespaceURI, String localName, Locator locator) {
    super(locator);
    this.namespaceURI = namespaceURI;
    this.localName = localName;
  }

  @Override
  public short getSelectorType() {
    return SAC_ELEMENT_NODE_SELECTOR;
  }

  @Override
  public String getNamespaceURI() {
    return namespaceURI;
  }

  @Override
  public String getLocalName() {
    return localName;
  }

  @Override
  public String getSerialization(Map<?, ?> namespaces) {
    return localName == null ? "*" : qualify(namespaces, namespaceURI, localName);
  }
}
