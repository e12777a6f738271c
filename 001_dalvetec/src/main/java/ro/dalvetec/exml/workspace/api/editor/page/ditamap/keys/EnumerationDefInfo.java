package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Stack;

/**
 * The enumeration def info.
 */
public class EnumerationDefInfo {
  /** The attribute name. */
  private String attributeName;
  /** The text. */
  private String text;
  /** The element name. */
  private String elementName;
  /** The key scopes. */
  private Stack<Set<String>> keyScopes;
  /** The referenced keys. */
  private LinkedHashSet<String> referencedKeys;
  /** The single value. */
  private boolean singleValue;

  /**
   * Constructor.
   * @param attributeName The attribute name.
   * @param text The text.
   */
  public EnumerationDefInfo(String attributeName, String text) {
    this.attributeName = attributeName;
    this.text = text;
  }

  /**
   * Get element name.
   * @return The element name.
   */
  public String getElementName() {
    return elementName;
  }

  /**
   * Get attribute name.
   * @return The attribute name.
   */
  public String getAttributeName() {
    return attributeName;
  }

  /**
   * Get key scopes.
   * @return The key scopes.
   */
  public Stack<Set<String>> getKeyScopes() {
    return keyScopes;
  }

  /**
   * Get referenced keys.
   * @return The referenced keys.
   */
  public LinkedHashSet<String> getReferencedKeys() {
    return referencedKeys;
  }

  /**
   * Is single value.
   * @return The single value.
   */
  public boolean isSingleValue() {
    return singleValue;
  }
}
