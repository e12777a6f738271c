package ro.dalvetec.exml.workspace.api.editor.page.ditamap.keys;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.Stack;

/**
 * A subject scheme's enumeration definition: the attribute, on one element or on any, whose values
 * are the subjects below the referenced subject definitions. Two definitions of the same attribute
 * and element are equal.
 */
public class EnumerationDefInfo {
  /** The attribute name. */
  private String attributeName;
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
   * @param elementName The name of the element the definition applies to, <code>null</code> for
   * any element.
   */
  public EnumerationDefInfo(String attributeName, String elementName) {
    this.attributeName = attributeName;
    this.elementName = elementName;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof EnumerationDefInfo
        && Objects.equals(attributeName, ((EnumerationDefInfo) obj).attributeName)
        && Objects.equals(elementName, ((EnumerationDefInfo) obj).elementName);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hash(attributeName, elementName);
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
