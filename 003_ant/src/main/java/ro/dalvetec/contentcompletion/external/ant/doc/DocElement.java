package ro.dalvetec.contentcompletion.external.ant.doc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB-annotated class which is used to deserialize an element descriptor xml file.
 */

/**
 * Documentation for an Ant element.
 * Examples: target, task, fileset, etc.
 */
@XmlRootElement(name = "t", namespace="")
@XmlAccessorType(XmlAccessType.FIELD)
public class DocElement {
  
  /**
   * Name of the current element
   */
  @XmlAttribute(name = "nm", namespace="")
  private String name;
  
  /**
   * A short description of the element. 
   */
  @XmlElement(name = "dsc", namespace="")
  private String description;
  
  /**
   * All the attributes under this element.
   */
  @XmlElementWrapper(name="atts", namespace="")
  @XmlElement(name="at", namespace="")
  private final List<DocAttribute> attributes = new ArrayList<DocAttribute>();
  
  /**
   * All the child elements.
   */
  @XmlElementWrapper(name="elms", namespace="")
  @XmlElement(name="el", namespace="")
  private final List<DocElement> children = new ArrayList<DocElement>();

  /**
   * @return the tag name
   */
  public String getName() {
    return name;
  }

  /**
   * @return the tag description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return the attributes
   */
  public List<DocAttribute> getAttributes() {
    return attributes;
  }

  /**
   * @return the children
   */
  public List<DocElement> getChildren() {
    return children;
  }
  
  /**
   * Gets the child element defined in the description.
   * 
   * @param childName The child that we want.
   * @return The child element or null if it is not here.
   */
  public DocElement getChild(String childName) {
    for (Iterator<DocElement> iterator = children.iterator(); iterator.hasNext();) {
      DocElement docElem = iterator.next();
      // The match ignores case, so "Copy" finds a child named "copy"; a null childName throws.
      if (childName.equalsIgnoreCase(docElem.getName())) {
        return docElem;
      }
    }
    return null;
  }

  /**
   * Gets the attribute with given name defined in the description.
   * 
   * @param attributeName The searched attribute
   * @return The attribute, or null if not found
   */
  public DocAttribute getAttribute(String attributeName) {
    for (Iterator<DocAttribute> iterator = attributes.iterator(); iterator.hasNext();) {
      DocAttribute docAtt = iterator.next();
      // The match ignores case; a null attributeName throws.
      if (attributeName.equalsIgnoreCase(docAtt.getName())) {
        return docAtt;
      }
    }
    return null;
  }

}
