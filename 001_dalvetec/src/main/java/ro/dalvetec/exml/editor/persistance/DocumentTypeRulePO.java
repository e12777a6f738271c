package ro.dalvetec.exml.editor.persistance;

import java.util.regex.Pattern;

import org.xml.sax.Attributes;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A rule that associates documents to a document type by their root element namespace and local
 * name, their file name, their public ID and an attribute of their root. Every pattern may use
 * the <code>*</code> and <code>?</code> wildcards; an empty pattern matches anything.
 */
public class DocumentTypeRulePO implements PersistentObject {

  /**
   * The pattern of the namespace of the root element.
   */
  private String namespace;

  /**
   * The pattern of the local name of the root element.
   */
  private String rootElem;

  /**
   * The pattern of the file name.
   */
  private String fileName;

  /**
   * The pattern of the public ID.
   */
  private String publicID;

  /**
   * The local name of an attribute of the root element.
   */
  private String attributeLocalName;

  /**
   * The namespace of the attribute of the root element.
   */
  private String attributeNamespace;

  /**
   * The pattern of the value of the attribute of the root element.
   */
  private String attributeValue;

  /**
   * The name of a Java class deciding the match instead of the patterns.
   */
  private String javaRuleClass;

  /**
   * Creates an empty rule that matches every document.
   */
  public DocumentTypeRulePO() {
  }

  /**
   * Creates a rule.
   *
   * @param namespace The pattern of the namespace of the root element.
   * @param rootElem The pattern of the local name of the root element.
   * @param fileName The pattern of the file name.
   * @param publicID The pattern of the public ID.
   */
  public DocumentTypeRulePO(String namespace, String rootElem, String fileName, String publicID) {
    this.namespace = namespace;
    this.rootElem = rootElem;
    this.fileName = fileName;
    this.publicID = publicID;
  }

  /**
   * Tells whether a document matches the rule.
   *
   * @param ns The namespace of the root element.
   * @param rootLocalName The local name of the root element.
   * @param systemId The system ID of the document.
   * @param publicId The public ID of the document.
   * @param attributes The attributes of the root element, may be <code>null</code>.
   * @return <code>true</code> if it matches.
   */
  public boolean matches(String ns, String rootLocalName, String systemId, String publicId,
      Attributes attributes) {
    String name = null;
    if (systemId != null) {
      String s = systemId;
      int cut = s.indexOf('?');
      if (cut >= 0) {
        s = s.substring(0, cut);
      }
      name = s.substring(s.lastIndexOf('/') + 1);
    }
    if (!(matches(namespace, ns) && matches(rootElem, rootLocalName) && matches(fileName, name)
        && matches(publicID, publicId))) {
      return false;
    }
    if (attributeLocalName != null && !attributeLocalName.isEmpty()) {
      String value = null;
      if (attributes != null) {
        value = attributes.getValue(attributeNamespace != null ? attributeNamespace : "",
            attributeLocalName);
      }
      return value != null && matches(attributeValue, value);
    }
    return true;
  }

  /**
   * Tells whether a value matches a pattern with wildcards.
   *
   * @param pattern The pattern; <code>null</code> or empty matches anything.
   * @param value The value.
   * @return <code>true</code> if it matches.
   */
  static boolean matches(String pattern, String value) {
    if (pattern == null || pattern.isEmpty() || "*".equals(pattern)) {
      return true;
    }
    String v = value != null ? value : "";
    StringBuilder regex = new StringBuilder();
    for (char c : pattern.toCharArray()) {
      if (c == '*') {
        regex.append(".*");
      } else if (c == '?') {
        regex.append('.');
      } else {
        regex.append(Pattern.quote(String.valueOf(c)));
      }
    }
    return v.matches(regex.toString());
  }

  /**
   * Returns the pattern of the namespace of the root element.
   *
   * @return The pattern.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * Sets the pattern of the namespace of the root element.
   *
   * @param namespace The pattern.
   */
  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  /**
   * Returns the pattern of the local name of the root element.
   *
   * @return The pattern.
   */
  public String getRootElem() {
    return rootElem;
  }

  /**
   * Sets the pattern of the local name of the root element.
   *
   * @param rootElem The pattern.
   */
  public void setRootElem(String rootElem) {
    this.rootElem = rootElem;
  }

  /**
   * Returns the pattern of the file name.
   *
   * @return The pattern.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Sets the pattern of the file name.
   *
   * @param fileName The pattern.
   */
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Returns the pattern of the public ID.
   *
   * @return The pattern.
   */
  public String getPublicID() {
    return publicID;
  }

  /**
   * Sets the pattern of the public ID.
   *
   * @param publicID The pattern.
   */
  public void setPublicID(String publicID) {
    this.publicID = publicID;
  }

  /**
   * Returns the local name of the attribute of the root element.
   *
   * @return The local name.
   */
  public String getAttributeLocalName() {
    return attributeLocalName;
  }

  /**
   * Returns the namespace of the attribute of the root element.
   *
   * @return The namespace.
   */
  public String getAttributeNamespace() {
    return attributeNamespace;
  }

  /**
   * Returns the pattern of the value of the attribute of the root element.
   *
   * @return The pattern.
   */
  public String getAttributeValue() {
    return attributeValue;
  }

  /**
   * Sets the attribute of the root element the rule checks.
   *
   * @param localName The local name.
   * @param ns The namespace.
   * @param valuePattern The pattern of the value.
   */
  public void setAttribute(String localName, String ns, String valuePattern) {
    this.attributeLocalName = localName;
    this.attributeNamespace = ns;
    this.attributeValue = valuePattern;
  }

  /**
   * Returns the name of the Java class deciding the match.
   *
   * @return The class name, or <code>null</code>.
   */
  public String getJavaRuleClass() {
    return javaRuleClass;
  }

  /**
   * Sets the name of the Java class deciding the match.
   *
   * @param javaRuleClass The class name.
   */
  public void setJavaRuleClass(String javaRuleClass) {
    this.javaRuleClass = javaRuleClass;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Every combination of patterns is valid.
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public DocumentTypeRulePO clone() {
    try {
      return (DocumentTypeRulePO) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
