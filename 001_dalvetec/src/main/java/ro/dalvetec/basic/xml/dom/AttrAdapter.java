/*
 * Gives an Attr base type in which each Attr method throws NotImplementedMethodException, while
 * node behaviour, including user-data storage, comes from NodeAdapter; subclasses such as AttrImpl
 * override only the getters they can answer.
 */
package ro.dalvetec.basic.xml.dom;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

import ro.dalvetec.basic.util.NotImplementedMethodException;

/**
 * A DOM implementation of {@link Attr} interface.
 * 
 */
public class AttrAdapter extends NodeAdapter
        implements Attr {

  /**
   * @see org.w3c.dom.Attr#getName()
   */
  public String getName() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#getSpecified()
   */
  public boolean getSpecified() {
    // AttrImpl does not override this, so it throws on AttrImpl objects too.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#getValue()
   */
  public String getValue() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#setValue(java.lang.String)
   */
  public void setValue(String value) throws DOMException{
    // AttrImpl has no setter either, so its value stays as given to its constructor.
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#getOwnerElement()
   */
  public Element getOwnerElement() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#getSchemaTypeInfo()
   */
  public TypeInfo getSchemaTypeInfo() {
    throw new NotImplementedMethodException("Not implemented");
  }

  /**
   * @see org.w3c.dom.Attr#isId()
   */
  public boolean isId() {
    // Like getSchemaTypeInfo, AttrImpl leaves this unoverridden, so it throws there as well.
    throw new NotImplementedMethodException("Not implemented");
  }

}
