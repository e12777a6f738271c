/*
 * Presents an AuthorElement's attributes through the SAX Attributes interface, so SAX-based code
 * can read an editor element directly. Indexes follow the element's own attribute order. Qualified
 * names are split by BasicXmlUtil into a prefix and a local name, and the prefix is resolved to a
 * namespace URI through the element. Every attribute is typed "CDATA". Index lookups return null
 * when the element throws ArrayIndexOutOfBoundsException.
 */
package ro.dalvetec.ecss.dita.reference.keyref;

import org.xml.sax.Attributes;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

public class AuthorElementAttributes implements Attributes {
  
  private final AuthorElement element;
  
  public AuthorElementAttributes(AuthorElement element) {
    this.element = element;
  }

  @Override
  public int getIndex(String qName) {
    int sz = element.getAttributesCount();
    for(int i = 0; i < sz; i++){
      // Compares the whole qualified name, so "xml:lang" does not match a lookup for "lang".
      if(qName.equals(element.getAttributeAtIndex(i))){
        return i;
      }
    }    
    return -1;
  }

  @Override
  public int getIndex(String uri, String localName) {
    int sz = element.getAttributesCount();
    for(int i = 0; i < sz; i++){
      if(localName.equals(
          BasicXmlUtil.getLocalName(element.getAttributeAtIndex(i)))){
        String proxy = BasicXmlUtil.getProxy(element.getAttributeAtIndex(i));
        // An unprefixed attribute matches only a null or empty uri. A prefixed one matches only
        // when its prefix resolves to the requested uri.
        if(proxy == null || ( proxy != null && proxy.isEmpty())){
          if(uri == null || ( uri != null && uri.isEmpty())){
            return i;
          }
        } else if(Equaler.verifyNamespaceEquals(
              element.getAttributeNamespace(proxy), uri)){
          return i;
        }
      }
    }    
    return -1;
  }

  @Override
  public int getLength() {
    return element.getAttributesCount();
  }

  @Override
  public String getLocalName(int index) {
    return BasicXmlUtil.getLocalName(getQName(index));
  }

  @Override
  public String getQName(int index) {
    String qName = null;
    try {
      qName = element.getAttributeAtIndex(index);
    } catch (ArrayIndexOutOfBoundsException e) {
      qName = null;
    }
    return qName;
  }

  @Override
  public String getType(int index) {
    return "CDATA";
  }

  @Override
  public String getType(String qName) {
    return "CDATA";
  }

  @Override
  public String getType(String uri, String localName) {
    return "CDATA";
  }

  @Override
  public String getURI(int index) {
    String uri = null;
    try {
      String proxy = BasicXmlUtil.getProxy(element.getAttributeAtIndex(index));
      if(proxy != null && !proxy.isEmpty()){
        uri = element.getAttributeNamespace(proxy);
      } else {
        // Unprefixed attributes report the empty string, which SAX uses to mean no namespace.
        uri = "";
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      uri = null;
    }
    return uri;
  }

  @Override
  public String getValue(int index) {
    String value = null;
    try {
      String name = element.getAttributeAtIndex(index);
      value = element.getAttribute(name).getValue();
    } catch (ArrayIndexOutOfBoundsException e) {
      value = null;
    }
    return value;
  }

  @Override
  public String getValue(String qName) {
    String value = null;
    AttrValue qNValue = element.getAttribute(qName);
    if(qNValue != null){
      value = qNValue.getValue();
    }
    return value;
  }

  @Override
  public String getValue(String uri, String localName) {
    String value = null;
    // Reuses getIndex so the same namespace matching applies here, and -1 (no match) yields null.
    int index = getIndex(uri, localName);
    if(index != -1){
      value = getValue(index);
    }
    return value;
  }
}
