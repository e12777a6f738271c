package ro.dalvetec.ecss.dom.wrappers;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.NotImplementedMethodException;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * DOM Attribute wrapper on top of an AttrValue implementation.
 * 
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
public class AuthorAttrDomWrapper extends AuthorNodeDomWrapper implements Attr {
  /**
   * The element for which this attribute is defined.
   */
  private final AuthorElementDomWrapper owner;
  /**
   * The attribute value.
   */
  private AttrValue attrValue;
  /**
   * The attribute name.
   */
  private String attrName;
  
  /**
   * Constructor.
   * 
   * @param owner The element for which this attribute is defined.
   * @param attrName The attribute name.
   * @param attrValue The attribute value.
   */
  public AuthorAttrDomWrapper(AuthorElementDomWrapper owner, String attrName, AttrValue attrValue) {
    // The attribute wraps no Author node of its own, so it passes no parent, no node, a -1 index
    // and disabled serialization. The element it belongs to is kept separately in owner.
    super(null, null, -1, SerializationInfo.ALL_DISABLED, false);
    
    this.owner = owner;
    this.attrName = attrName;
    this.attrValue = attrValue;
  }
  
  @Override
  public String getName() {
    return attrName;
  }
  
  @Override
  public boolean getSpecified() {
    return attrValue.isSpecified();
  }
  
  @Override
  public String getValue() {
    // getValue and getNodeValue both return the raw value from the same AttrValue, so the two
    // always agree.
    return attrValue.getRawValue();
  }
  
  @Override
  public Element getOwnerElement() {
    return owner;
  }
  
  @Override
  public short getNodeType() {
    return ATTRIBUTE_NODE;
  }
  
  @Override
  public String getNodeName() {
    return attrName;
  }
  
  @Override
  public String getNodeValue() throws DOMException {
    return attrValue.getRawValue();
  }
  
  @Override
  public TypeInfo getSchemaTypeInfo() {
    // TODO: see how to fill this info
    return null;
  }
  
  @Override
  public boolean isId() {
    // TODO: see how to test if attribute is an Id
    return false;
  }
  
  @Override
  public void setValue(String value) throws DOMException {
    throw new NotImplementedMethodException("Not implemented");
  }
  
  @Override
  public Document getOwnerDocument() {
    // The document is taken from the owning element, so owner must not be null here.
    return owner.getOwnerDocument();
  }
  
  @Override
  public String getNamespaceURI() {
    // The result is an empty string, never null, when the name yields no proxy or the owner wraps
    // no Author node.
    String namespace = ""; //$NON-NLS-1$
    String proxy = BasicXmlUtil.getProxy(getNodeName());
    // The proxy of the name is looked up in the namespace context of the owner's wrapped Author
    // node.
    if (proxy != null && proxy.length() > 0 && owner.getWrappedAuthorNode() != null) {
      namespace = owner.getWrappedAuthorNode().getNamespaceContext().getNamespaceForPrefix(proxy);
    }
    
    return namespace;
  }
}
