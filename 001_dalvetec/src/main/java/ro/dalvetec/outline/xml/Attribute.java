package ro.dalvetec.outline.xml;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;

/**
 * Attribute object.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class Attribute {
  
  /**
   * Qualified name.
   */
  private String qName;
  /**
   * Prefix.
   */
  private String prefix;
  /**
   * Value.
   */
  private String value;
  /**
   * Namespace.
   */
  private String namespace;
  /**
   * Name start.
   */
  private int nameStartOffset;
  /**
   * Name end.
   */
  private int nameEndOffset;
  /**
   * Value start.
   */
  private int valueStartOffset;
  /**
   * Value end.
   */
  private int valueEndOffset;
  /**
   * Is namespace declaration attribute ?
   */
  private boolean namespaceDeclaration = false;
  /**
   * If this is the "xmlns" attrbute. 
   */
  private boolean defaultNamespaceDeclaration = false;
  
  /**
   * Create new attribute.
   * @param qName - qName.
   * @param value - value.
   * @param nsUri - namespace.
   * @param prefix - prefix.
   */
  public Attribute(String qName, String value, String nsUri, String prefix) {
    this.qName = qName;
    // A null value is stored as the empty string, so getValue never returns null and equals
    // compares the normalized value.
    this.value = value == null ? "" : value; //$NON-NLS-1$
    this.namespace = nsUri;
    this.prefix = prefix;
    
    // Set only from the constructor prefix, so a prefixed declaration such as "xmlns:a" is
    // flagged; setNamespace never changes it.
    namespaceDeclaration = "xmlns".equals(prefix); //$NON-NLS-1$
    // True only when the whole qName is exactly "xmlns"; a prefixed declaration such as "xmlns:a"
    // leaves this false.
    defaultNamespaceDeclaration = "xmlns".equals(qName); //$NON-NLS-1$
  }

  /**
   * Get Qualified name (prfixed name Like 'xsl:element').
   * @return Qualified name.
   */
  public String getQName() {
    return qName;
  }

  /**
   * Get attribute value.
   * @return The value.
   */
  public String getValue() {
    return value;
  }

  /**
   * Get attribute namespace.
   * @return The namespace. 
   */
  public String getNamespace() {
    return namespace;
  }
  
  /**
   * Get this attrbute local name.
   * @return local part from qname
   */
  public String getLocalName(){
    // The local name is derived from qName on every call and is not stored.
    return BasicXmlUtil.getLocalName(qName);
  }
  
  @Override
  public String toString(){ 
    return "qName : " + qName + " -- ns : " + namespace + " -- val : " + value; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Get end offset of name.
   * @return Offset of name end.
   */
  public int getNameEndOffset() {
    return nameEndOffset;
  }

  /**
   * Get start offset of name.
   * @return Offset of name start.
   */
  public int getNameStartOffset() {
    return nameStartOffset;
  }

  /**
   * Get end offset of value.
   * @return Offset of value end.
   */ 
  public int getValueEndOffset() {
    return valueEndOffset;
  }

  /**
   * Get start offset of value.
   * @return Offset of value start.
   */
  public int getValueStartOffset() {
    return valueStartOffset;
  }

  /**
   * Is namespace declaration attribute ?
   * @return True is namespace declaration attribute.
   */
  public boolean isNamespaceDeclaration() {
    return namespaceDeclaration;
  }

  /**
   * Get prefix.
   * @return the prefix
   */
  public String getPrefix() {
    return prefix;
  }
  
  /**
   * Set the namespace.
   * @param nsUri the namespace.
   */
  public void setNamespace(String nsUri) {
    this.namespace = nsUri;
  }
  
  /**
   * Set name start offset.
   * @param nameStart The offset
   */
  public void setNameStartOffset(int nameStart) {
    this.nameStartOffset = nameStart;
  }
  
  /**
   * Set name end offset.
   * @param nameEnd The offset.
   */
  public void setNameEndOffset(int nameEnd) {
    this.nameEndOffset = nameEnd;
  }
  
  /**
   * Set value start offset.
   * @param valueStart The offset.
   */
  public void setValueStartOffset(int valueStart) {
    this.valueStartOffset = valueStart;
  }
  
  /**
   * Set value end offset.
   * @param valueEnd The offset.
   */
  public void setValueEndOffset(int valueEnd) {
    this.valueEndOffset = valueEnd;
  }
  
  /**
   * If this is the "xmlns" attrbute. 
   * @return the defaultNamespaceDeclaration.
   */
  public boolean isDefaultNamespaceDeclaration() {
    return defaultNamespaceDeclaration;
  }
  
  /**
   * @return If the attribute has a value. 
   */
  public boolean hasValue() {
    // Relies on -1 meaning "no value"; the offsets default to 0, so an attribute whose value start
    // was never set reports a value.
    return valueStartOffset != -1;
  }
  
  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Offsets are part of equality, so the same name and value at two different positions are not
    // equal.
    boolean equals = false;
    if (obj instanceof Attribute) {
      Attribute attr = (Attribute)obj;
      equals = 
        Equaler.verifyEquals(qName, attr.qName) &&
        Equaler.verifyEquals(prefix, attr.prefix) &&
        Equaler.verifyEquals(value, attr.value) &&
        Equaler.verifyEquals(namespace, attr.namespace) &&
        nameStartOffset == attr.nameStartOffset &&
        nameEndOffset == attr.nameEndOffset &&
        valueStartOffset == attr.valueStartOffset &&
        valueEndOffset == attr.valueEndOffset &&
        namespaceDeclaration == attr.namespaceDeclaration &&
        defaultNamespaceDeclaration == attr.defaultNamespaceDeclaration;
    }
    
    return equals;
  }
}
